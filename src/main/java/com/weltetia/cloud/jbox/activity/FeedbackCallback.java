/*
 * Relays the feedback request's HTTP outcome to the UI: an error posts the failure runnable and a
 * completed response posts the success runnable, each through FeedbackActivity.postToUi before the
 * base adapter's handling runs.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class FeedbackCallback extends HttpCallbackAdapter {
    final FeedbackActivity feedbackActivity;

    FeedbackCallback(final FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onError(final int statusCode, final String error) {
        FeedbackActivity.postToUi(new FeedbackFailureRunnable(this));
        super.onError(statusCode, error);
    }

    @Override
    public void onEnd(final HttpResponse response) {
        FeedbackActivity.postToUi(new FeedbackSuccessRunnable(this));
        super.onEnd(response);
    }

    @Override
    public void onMessage(final String message) {
        super.onMessage(message);
    }
}
