/*
 * Turns off the resend button and switches it to the resend drawable. ResetResendButtonRunnable
 * later restores it.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;

class DisableResendButtonRunnable implements Runnable {
	final RequestCodeCallback owner;

	DisableResendButtonRunnable(RequestCodeCallback requestcodecallback) {
		this.owner = requestcodecallback;
	}

	public void run() {
		this.owner.activity.resendButton.setEnabled(false);
		this.owner.activity.resendButton.setBackgroundResource(R.drawable.quick_register_login_resend_button);
	}
}
