/*
 * Runs on the UI thread after a feedback submission fails. It shows the feedback_failure string as
 * a toast and dismisses the tip dialog, but leaves the activity open with the user's text in
 * place.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;

import com.weltetia.cloud.jbox.R;

class FeedbackFailureTask implements Runnable {
    final FeedbackResultCallback callback;

    FeedbackFailureTask(FeedbackResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NewFeedBackActivity.showToast(callback.activity.getString(R.string.feedback_failure));
        NewFeedBackActivity.dismissTipDialog((Context) callback.activity);
    }
}
