/*
 * Handles the end of the login request by posting a Runnable to the UI thread. Errors are left to
 * the adapter's default handling.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class LoginResultCallback extends HttpCallbackAdapter {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnd(HttpResponse result) {
        // getIntExtra returns 0 when "share.extra" is absent. Only the value 8964 finishes with a
        // result; every other value takes the fallback task, which opens the home activity.
        if (8964 == activity.intent.getIntExtra("share.extra", 0)) {
            LoginActivity.postToUi(new LoginSuccessTask(this));
        } else {
            LoginActivity.postToUi(new LoginFallbackTask(this));
        }
    }
}
