/*
 * Posted when sending feedback fails: shows the failure string as a toast, then dismisses the
 * feedback screen's progress dialog without finishing the screen.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;

class FeedbackFailureRunnable implements Runnable {

	final FeedbackCallback holder;

	FeedbackFailureRunnable(FeedbackCallback holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		FeedbackActivity.showToast(holder.feedbackActivity.getString(R.string.feedback_failure));
		FeedbackActivity.dismissTipDialog(holder.feedbackActivity);
	}

}
