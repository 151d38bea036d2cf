/*
 * Login button handler. It starts a login for its activity and passes null as the second argument.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final QuickRegisterLoginActivity activity;

    LoginClickListener(QuickRegisterLoginActivity quickregisterloginactivity) {
        this.activity = quickregisterloginactivity;
    }

    public void onClick(View view) {
        this.activity.login(this.activity, null);
    }
}
