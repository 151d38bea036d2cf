/*
 * Register button handler. It starts registration for its activity and passes null as the second
 * argument.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterClickListener(RegisterActivity registeractivity) {
        this.activity = registeractivity;
    }

    public void onClick(View view) {
        /**
         * 点击事件
         */
        this.activity.submitRegistration(this.activity, null);
    }
}
