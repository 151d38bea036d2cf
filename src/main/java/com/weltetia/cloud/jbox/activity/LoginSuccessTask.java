/*
 * Runs on the UI thread after login when the caller expects a result. It dismisses the tip dialog,
 * sets RESULT_OK and finishes, so control returns to the launching activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.Activity;
import android.content.Context;

class LoginSuccessTask implements Runnable {
    final LoginResultCallback callback;

    LoginSuccessTask(LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LoginActivity.dismissTipDialog((Context) callback.activity);
        callback.activity.setResult(Activity.RESULT_OK);
        callback.activity.finish();
    }
}
