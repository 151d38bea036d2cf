/*
 * Runnable posted when an upload file is longer than UserUtils.getCacheSize(). It shows the file
 * name, then a string resource, then that limit as formatted by SizeFormatter.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.util.SizeFormatter;
import com.weltetia.cloud.jbox.util.UserUtils;

import java.io.File;

class FileTooLargeNotifier implements Runnable {
	final TransmissionThread owner;
	private final File file;

	FileTooLargeNotifier(TransmissionThread transmissionThread, File uploadFile) {
		owner = transmissionThread;
		file = uploadFile;
	}

	@Override
	public void run() {
		owner.service.postMessage(file.getName() + owner.service.getString(R.string.file_max_uopload_length)
				+ SizeFormatter.formatSize(UserUtils.getCacheSize()));
	}
}
