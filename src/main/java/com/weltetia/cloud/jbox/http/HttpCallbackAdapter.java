/*
 * A default HttpCallback. On error it toasts the message, and onDone dismisses the current tip
 * dialog; both are posted through BaseActivity.postToUi. onEnd and onMessage ignore their input.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.json.HttpResponse;

public class HttpCallbackAdapter implements HttpCallback {
    @Override
    public void onEnd(HttpResponse data) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        BaseActivity.postToUi(new ShowMessageRunnable(this, errorMsg));
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onDone() {
        BaseActivity.postToUi(new RefreshRunnable(this));
    }
}
