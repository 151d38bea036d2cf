/*
 * Shows the code-request failure message as a toast. The message is either the server's text or
 * the default error string.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class ShowResendErrorRunnable implements Runnable {
	final RequestCodeCallback owner;

	private final String errorMessage;

	ShowResendErrorRunnable(RequestCodeCallback requestcodecallback, String errorMessage) {
		owner = requestcodecallback;
		this.errorMessage = errorMessage;
	}

	public void run() {
		BaseActivity.showToast(errorMessage);
	}
}
