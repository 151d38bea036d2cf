/*
 * Starts the resend countdown after a code request succeeds.
 */
package com.weltetia.cloud.jbox.activity;

class ShowRandomPwdRunnable implements Runnable {
	final RequestCodeCallback owner;

	ShowRandomPwdRunnable(RequestCodeCallback requestcodecallback) {
		this.owner = requestcodecallback;
	}

	public void run() {
		this.owner.activity.startCountdown();
	}
}
