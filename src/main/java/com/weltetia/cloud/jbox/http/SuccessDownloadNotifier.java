/*
 * Runnable that SubFilesCallback posts when a folder listing comes back empty. It shows the folder
 * name with a string resource message, then calls the service's notifyAnimaState.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

class SuccessDownloadNotifier implements Runnable {
	final SubFilesCallback owner;
	private final JDFile task;

	SuccessDownloadNotifier(SubFilesCallback subFilesCallback, JDFile task) {
		owner = subFilesCallback;
		this.task = task;
	}

	@Override
	public void run() {
		owner.transmissionThread.service.postMessage(task.getFileName() + owner.transmissionThread.service.getString(R.string.success_download_file));
		owner.transmissionThread.service.notifyAnimaState();
	}
}
