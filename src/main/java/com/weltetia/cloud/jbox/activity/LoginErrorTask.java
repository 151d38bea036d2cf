/*
 * Runs on the UI thread after a login error: it shows the message as a toast, sets the splash
 * delay to 2000 and moves on through goToMain.
 */
package com.weltetia.cloud.jbox.activity;

class LoginErrorTask implements Runnable {

	private final String message;
	final LoginCallback2 parent;
	LoginErrorTask(LoginCallback2 parent, String message) {
		this.parent = parent;
		this.message = message;
	}
	
	@Override
	public void run() {
		StartActivity.showToast(message);
		// splashDelay is static, so this value stays for later uses in the same process.
		StartActivity.splashDelay = 2000;
		parent.activity.goToMain();
	}

}
