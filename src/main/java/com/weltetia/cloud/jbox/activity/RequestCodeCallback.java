/*
 * HTTP callback for requesting a verification code. A response with "randomPwd" starts the
 * countdown. Otherwise it shows the server's message, or a default error string, and disables the
 * resend button when that message contains "ip". Progress messages go to an optional wrapped
 * callback.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

import org.json.JSONException;

class RequestCodeCallback extends HttpCallbackAdapter {
	final QuickRegisterLoginActivity activity;
        private final HttpCallback callback;

        RequestCodeCallback(QuickRegisterLoginActivity quickregisterloginactivity, HttpCallback httpcallback) {
        	this.activity = quickregisterloginactivity;
        	callback = httpcallback;
        }

        @Override
        public void onError(int i, String msg) {
        	Logger.debug("QuickRegisterActivity", "it is in onError errorCode =" + i + " errorInfo = " + msg);
        	QuickRegisterLoginActivity.postToUi(new ShowRequestCodeErrorRunnable(this, msg));
        }

        @Override
        public void onEnd(HttpResponse result) {
        	Logger.debug("QuickRegisterActivity", "it is in onEnd result =" + result);
            Boolean isError = Boolean.valueOf(false);
            // This is the fallback text, used when the response has no readable "message".
            String resendError = activity.getResources().getString(R.string.checkmessage_error);

            String randomPwd = "";
            try {
                // Only whether "randomPwd" is present decides the outcome; its value is read but
                // not passed on.
                if (!result.has("randomPwd"))// 失败
                    isError = Boolean.valueOf(true);
                else // 成功获取验证码
                    randomPwd = (String) result.get("randomPwd");
                // The countdown is posted from inside the try, so a JSONException from get skips
                // it and takes the error path.
                if (!isError) {
                	QuickRegisterLoginActivity.postToUi(new ShowRandomPwdRunnable(this));
                }
            } catch (JSONException jsonexception) {
                isError = Boolean.valueOf(true);
                jsonexception.printStackTrace();
            }
            if (Logger.debugEnabled) {
                Logger.debug("QuickRegisterLoginActivity", new StringBuilder().append("register on onEnd hasError =").append(isError).toString());
            }

            if (isError) {
                try {
                    // If "message" is missing, the JSONException leaves the default resource text
                    // in place.
                    resendError = (String) result.get("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Logger.debugEnabled) {
                    Logger.debug("QuickRegisterLoginActivity", new StringBuilder().append("register on onEnd resendError(message) =").append(resendError).toString());
                }
                // The toast is posted before the disable step, so both run in that order on the UI
                // thread.
                QuickRegisterLoginActivity.postToUi(new ShowResendErrorRunnable(this, resendError));

                // This is a case-sensitive substring check; for example, a message containing "ip"
                // disables the button, but one containing only "IP" does not. The default text is
                // checked too.
                if (resendError.contains("ip")) {
                    QuickRegisterLoginActivity.postToUi(new DisableResendButtonRunnable(this));
                }
            }
        }

        @Override
        public void onMessage(String message) {
            if (callback != null)
                callback.onMessage(message);
        }
    }
