/*
 * HTTP callback for full registration. It inspects the first regInfo entry and either shows an
 * error dialog or calls startRegistration. It sets nameValid on every response.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;

/**
 * 注册Callback
 */
class RegisterCallback extends HttpCallbackAdapter {

    private final HttpCallback callback;

    RegisterActivity activity;

    RegisterCallback(RegisterActivity activity, HttpCallback callback) {
        this.activity = activity;

        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {

        if (Logger.debugEnabled)
            Logger.debug("Register Error", "" + message);
        // Transport errors always show the fixed busy message, not the message passed in.
        activity.showErrorDialog(activity.getText(R.string.register_err_busy).toString());
    }

    @Override
    public void onEnd(HttpResponse result) {

        if (Logger.debugEnabled)
            Logger.debug("Register", "end to register......... result =" + result);
        try {
            JsonArray arr = result.getArray("regInfo");
            // An empty regInfo array is treated like a server error and shows the busy message.
            if (arr.length() < 1) {
                activity.showErrorDialog(activity.getText(R.string.register_err_busy).toString());
            } else if (arr.getObject(0).names().toString().contains("info")) { // 返回错误信息

                // The text is kept in savedName and also passed straight to the dialog.
                activity.savedName = arr.getObject(0).getString("info"); // 为对话框
                // 提供message

                activity.showErrorDialog(activity.savedName);
                if (Logger.debugEnabled)
                    Logger.debug("Register", arr.getObject(0).getString("info"));

            } else { // 注册成功，开始注册并登陆

                activity.startRegistration();

                if (Logger.debugEnabled)
                    Logger.debug("Register", "successs to register");
            }

        } catch (Exception e) {
            if (Logger.debugEnabled)
                Logger.debug("Register", "error message:" + e.getMessage());
        }

        // This runs after every onEnd outcome, including errors and exceptions.
        activity.nameValid = true;
    }

    @Override
    public void onMessage(String message) {
        if (callback != null)
            callback.onMessage(message);
    }
}
