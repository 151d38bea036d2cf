/*
 * Reloads the activity's current directory, then dismisses its progress dialog.
 */
package com.weltetia.cloud.jbox.activity;

class ReloadRunnable implements Runnable {

	final ReloadResponseHandler parent;

	ReloadRunnable(ReloadResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.reloadDir();
		FileStoreAcitivity.dismissTipDialog(parent.activity);
	}

}
