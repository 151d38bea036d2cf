/*
 * Runnable that TransmissionThread posts when an upload's local file is null or missing; it posts
 * one fixed string resource message through the service.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.R;

/**
 * Notifies uploading file not exist.
 */
class FileNotExistNotifier implements Runnable {
	final TransmissionThread owner;

	FileNotExistNotifier(TransmissionThread transmissionThread) {
		owner = transmissionThread;
	}

	@Override
	public void run() {
		owner.service.postMessage(owner.service.getString(R.string.file_not_exsit));
	}
}
