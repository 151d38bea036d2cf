/*
 * HTTP callback for quick registration. On success it moves to the login-by-code screen. Otherwise
 * it stores the server message in the static QuickRegisterActivity.lastPhone, and a posted
 * runnable shows it as a toast. Progress messages go to an optional wrapped callback.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

/**
 * 快速注册Callback
 */
class QuickRegisterCallback extends HttpCallbackAdapter {

    private final HttpCallback callback;

    QuickRegisterActivity activity;

    QuickRegisterCallback(QuickRegisterActivity activity, HttpCallback callback) {
        this.activity = activity;

        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        Logger.debug("QuickRegisterActivity", "it is in onError errorCode =" + code + " errorInfo = " + message);
        QuickRegisterActivity.postToUi(new ShowRegisterErrorRunnable(this, message));
    }

    @Override
    public void onEnd(HttpResponse result) {
        Logger.debug("QuickRegisterActivity", "it is in onEnd result =" + result);

        // Any non-null "success" value counts as success, whatever its content.
        if (!result.isNull("success")) {// 注册成功
            QuickRegisterActivity.postToUi(new QuickRegisterSuccessRunnable(this));
        } else {// 注册未成功
            try {
                // This must be written before the toast is posted, since
                // ShowRegisterMessageRunnable reads the field when it runs. If getString throws,
                // the previous value is shown.
                QuickRegisterActivity.lastPhone = result.getString("message");
            } catch (Exception e) {
                // The stack trace is printed only when Logger.printStackEnabled is set; otherwise
                // the failure is silent.
                if (Logger.printStackEnabled) {
                    e.printStackTrace();
                }
            }
            QuickRegisterActivity.postToUi(new ShowRegisterMessageRunnable(this));
        }
    }

    @Override
    public void onMessage(String message) {
        if (callback != null)
            callback.onMessage(message);
    }
}
