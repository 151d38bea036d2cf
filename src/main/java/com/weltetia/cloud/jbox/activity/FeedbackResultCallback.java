/*
 * Receives the outcome of the feedback HTTP request and hands the UI work to Runnables through
 * NewFeedBackActivity.postToUi. An error posts FeedbackFailureTask and the end of the request
 * posts FeedbackSuccessTask. Each override then still calls the adapter's own handler.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class FeedbackResultCallback extends HttpCallbackAdapter {
    final NewFeedBackActivity activity;

    FeedbackResultCallback(NewFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String errorMessage) {
        // The failure task reaches the activity through this callback's activity field.
        NewFeedBackActivity.postToUi(new FeedbackFailureTask(this));
        super.onError(code, errorMessage);
    }

    @Override
    public void onEnd(HttpResponse result) {
        Logger.debug("NewFeedBackActivity", " result == " + result);
        // Every onEnd call is treated as success here; the result is only logged.
        NewFeedBackActivity.postToUi(new FeedbackSuccessTask(this));
        super.onEnd(result);
    }

    @Override
    public void onMessage(String content) {
        super.onMessage(content);
    }
}
