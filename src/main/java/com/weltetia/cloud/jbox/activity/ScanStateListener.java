/*
 * Receives the upgrade check result. A result of 0 or 2 sets FileStoreAcitivity.firstRun to true;
 * any other value leaves it unchanged.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.util.ResultCallback;

class ScanStateListener implements ResultCallback {
	final FileStoreHandler handler;

	ScanStateListener(FileStoreHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResult(int result) {
		switch (result) {
		case 0:
		case 2:
			FileStoreAcitivity.firstRun = true;
			break;
		default:
			break;
		}
	}

}
