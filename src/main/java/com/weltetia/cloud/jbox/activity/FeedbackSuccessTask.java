/*
 * Runs on the UI thread after feedback is sent. It shows the feedback_success toast, clears the
 * content and contact fields, dismisses the tip dialog and finishes the activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;

import com.weltetia.cloud.jbox.R;

class FeedbackSuccessTask implements Runnable {
    final FeedbackResultCallback callback;

    FeedbackSuccessTask(FeedbackResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NewFeedBackActivity.showShortToast(callback.activity.getString(R.string.feedback_success));
        callback.activity.feedbackContent.setText("");
        callback.activity.feedbackContact.setText("");
        // The dialog is dismissed before finish(), while the activity context is still active.
        NewFeedBackActivity.dismissTipDialog((Context) callback.activity);
        callback.activity.finish();
    }
}
