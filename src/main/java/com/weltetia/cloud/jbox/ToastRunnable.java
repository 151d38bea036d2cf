/*
 * Shows its message as a short toast when run.
 */
package com.weltetia.cloud.jbox;

class ToastRunnable implements Runnable {
	private final String message;

	ToastRunnable(String m) {
		this.message = m;
	}

	public void run() {
		BaseActivity.showShortToast(this.message);
	}
}
