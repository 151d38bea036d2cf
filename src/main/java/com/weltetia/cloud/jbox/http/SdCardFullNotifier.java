/*
 * Runnable that TransmissionThread.handleNoSpace posts when free storage is smaller than a
 * download's length; it shows the file name with a string resource.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.R;

/**
 * Notifies sd card capacity pool full.
 */
class SdCardFullNotifier implements Runnable {
	final TransmissionThread owner;
	private final String name;

	SdCardFullNotifier(TransmissionThread transmissionThread, String fileName) {
		owner = transmissionThread;
		name = fileName;
	}

	@Override
	public void run() {
		owner.service.postMessage(name + owner.service.getString(R.string.download_sd_card_size_pool));
	}
}
