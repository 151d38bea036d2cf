/*
 * Runnable posted when a folder upload adds no directory items. It shows the folder name plus a
 * string resource, then calls the service's notifyAnimaState.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.R;

class NoFileNotifier implements Runnable {
	final TransmissionThread owner;
	private final String message;

	NoFileNotifier(TransmissionThread transmissionThread, String processorRecaculation) {
		owner = transmissionThread;
		message = processorRecaculation;
	}

	@Override
	public void run() {
		owner.service.postMessage(message + owner.service.getString(R.string.no_file));
		owner.service.notifyAnimaState();
	}
	
}
