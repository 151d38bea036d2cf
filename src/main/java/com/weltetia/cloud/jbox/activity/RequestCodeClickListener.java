/*
 * Request-code button handler. It asks its activity for a verification code and passes null as the
 * second argument.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class RequestCodeClickListener implements View.OnClickListener {
	final QuickRegisterLoginActivity activity;

    RequestCodeClickListener(QuickRegisterLoginActivity quickregisterloginactivity) {
        this.activity = quickregisterloginactivity;
    }

    public void onClick(View view) {
        this.activity.requestCode(this.activity, null);
    }
}
