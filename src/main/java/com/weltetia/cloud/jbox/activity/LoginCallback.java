/*
 * HTTP callback for the login request. It reads the pin and message from the response, stores the
 * pin on success, and posts toasts or the success step to the UI thread. Progress messages go to
 * an optional wrapped callback.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

import org.json.JSONException;

/*
 * 登录回调函数
 */
class LoginCallback extends HttpCallbackAdapter {
    final QuickRegisterLoginActivity activity;
    /**
     * May be null; onMessage checks it before forwarding.
     */
    private final HttpCallback callback;

    LoginCallback(QuickRegisterLoginActivity quickregisterloginactivity, HttpCallback httpcallback) {
        this.activity = quickregisterloginactivity;
        callback = httpcallback;
    }

    @Override
    public void onError(int i, String msg) {
        Logger.debug("QuickRegisterActivity", "it is in onError errorCode =" + i + " errorInfo = " + msg);
        // The error text from the transport is shown as is in a toast.
        QuickRegisterLoginActivity.postToUi(new ShowLoginNetworkErrorRunnable(this, msg));
    }

    @Override
    public void onEnd(HttpResponse result) {
        Logger.debug("QuickRegisterActivity", "it is in onEnd result =" + result);
        // A null result is ignored, with no toast and no navigation.
        if (result != null) {
            // This stays "" if parsing throws before a message is read, so the failure toast can
            // be empty.
            String s2 = "";
            Boolean isError = Boolean.valueOf(false);
            try {
                // A present "pin" means success, and its message comes from regInfo[0].success.
                // Without a pin, regInfo[0].info holds the reason.
                if (!result.isNull("pin")) {
                    String pin = result.getStringValue("pin");
                    // The pin is stored before regInfo is read. If that read throws, the pin stays
                    // set even though the call is treated as an error.
                    activity.pin = pin;
                    s2 = result.getArray("regInfo").getObject(0).getStringValue("success");
                } else {
                    s2 = result.getArray("regInfo").getObject(0).getStringValue("info");
                    isError = Boolean.valueOf(true);
                }
            } catch (JSONException json) {
                isError = Boolean.valueOf(true);
                json.printStackTrace();
            }
            Logger.debug("QuickRegisterActivity", "it is in onEnd message =" + s2 + " pin =" + activity.pin);

            if (isError) {
                QuickRegisterLoginActivity.postToUi(new ShowLoginFailureRunnable(this, s2));
            } else {
                // The pin is saved to preferences before the success step runs, so the next screen
                // can read it.
                activity.putStringPref("userpin", activity.pin);
                QuickRegisterLoginActivity.postToUi(new LoginSuccessRunnable(this));
            }
        }
    }

    @Override
    public void onMessage(String message) {
        if (callback != null)
            callback.onMessage(message);
    }
}
