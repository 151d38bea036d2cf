/*
 * Runs on the UI thread after login when the launching intent did not ask for a result. It
 * dismisses the tip dialog, starts the login-success service and opens the home activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;

class LoginFallbackTask implements Runnable {
    final LoginResultCallback callback;

    LoginFallbackTask(LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LoginActivity.dismissTipDialog((Context) callback.activity);
        callback.activity.startLoginSuccessService();
        callback.activity.startHomeActivity();
    }
}
