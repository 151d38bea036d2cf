/*
 * Runnable that TransmissionThread.onError posts. A non-empty message is shown as given. Otherwise
 * the file name gets the download or upload failure string, chosen by whether the local file path
 * is empty.
 */
package com.weltetia.cloud.jbox.http;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

/**
 * Show error notification.
 */
class TaskErrorNotifier implements Runnable {
	final TransmissionThread owner;
	private final JDFile task;
	private final String message;

	TaskErrorNotifier(TransmissionThread transmissionThread, JDFile file, String msg) {
		owner = transmissionThread;
		task = file;
		message = msg;
	}

	@Override
	public void run() {
		if(TextUtils.isEmpty(task.getLocalFilePath())) {
			if (TextUtils.isEmpty(message)) {
				owner.service.postMessage(task.getFileName() + owner.service.getString(R.string.faild_download_file));
			} else {
				owner.service.postMessage(message);
			}
		} else {
			if (TextUtils.isEmpty(message)) {
				owner.service.postMessage(task.getFileName() + owner.service.getString(R.string.faild_upload_file));
			} else {
				owner.service.postMessage(message);
			}
		}
	}
}
