/*
 * Run on the UI thread once the countdown reaches zero. It re-enables the resend button, restores
 * its normal drawable, and hides the countdown text.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;

class ResetResendButtonRunnable implements Runnable {
	final CountdownTimerTask task;

	ResetResendButtonRunnable(CountdownTimerTask timertask) {
		this.task = timertask;
	}

	public void run() {
		if (Logger.debugEnabled)
			Logger.debug("Temp", "timeTextView GONE -->> ");
		// This undoes DisableResendButtonRunnable, which set a different drawable and disabled the
		// button.
		this.task.activity.resendButton.setEnabled(true);
		this.task.activity.resendButton.setBackgroundResource(R.drawable.quick_register_login_button);
		// GONE, so the text also gives up its layout space.
		this.task.activity.countdownText.setVisibility(View.GONE);
	}
}
