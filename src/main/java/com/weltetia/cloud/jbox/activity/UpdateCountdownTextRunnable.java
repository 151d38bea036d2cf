/*
 * Sets the countdown text from remainingSeconds as it is when this runs, after the tick's
 * decrement.
 */
package com.weltetia.cloud.jbox.activity;

class UpdateCountdownTextRunnable implements Runnable {
	final CountdownTimerTask task;

	UpdateCountdownTextRunnable(CountdownTimerTask timertask) {
		this.task = timertask;
	}

	public void run() {
		this.task.activity.countdownText.setText(String.valueOf("您可以在" + this.task.activity.remainingSeconds + "秒后重新请求"));
	}
}
