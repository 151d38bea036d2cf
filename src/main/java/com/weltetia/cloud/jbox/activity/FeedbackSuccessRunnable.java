package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;

/**
 * Runs after feedback is sent: shows a toast, clears the input, dismisses the tip dialog, then
 * finishes.
 */
class FeedbackSuccessRunnable implements Runnable {

	final FeedbackCallback holder;
	
	FeedbackSuccessRunnable(FeedbackCallback holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {
		FeedbackActivity.showShortToast(holder.feedbackActivity.getString(R.string.feedback_success));
		holder.feedbackActivity.feedbackEditText.setText("");
		// The field is empty now, so the hint goes back to the full MAX_CHAR_NUMBER.
		holder.feedbackActivity.updateCountHint(FeedbackActivity.MAX_CHAR_NUMBER);
		FeedbackActivity.dismissTipDialog(holder.feedbackActivity);
		holder.feedbackActivity.finish();
	}

}
