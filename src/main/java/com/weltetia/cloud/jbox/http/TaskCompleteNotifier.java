/*
 * Runnable that TransmissionThread.onProgress posts after the queue records a completed task. As
 * in the thread, an empty local file path means a download and any other path an upload. Only
 * uploads are also passed to animaListener.
 */
package com.weltetia.cloud.jbox.http;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

/**
 * Notifies task completion.
 */
class TaskCompleteNotifier implements Runnable {
	final TransmissionThread owner;
	private final JDFile task;

	TaskCompleteNotifier(TransmissionThread transmissionThread, JDFile file) {
		owner = transmissionThread;
		task = file;
	}

	@Override
	public void run() {
		if(TextUtils.isEmpty(task.getLocalFilePath())) {
			owner.service.postMessage(task.getFileName() + owner.service.getString(R.string.success_download_file));
		} else {
			owner.service.postMessage(task.getFileName() + owner.service.getString(R.string.success_upload_file));
			if (HttpTransmissionService.animaListener != null) {
				HttpTransmissionService.animaListener.onTaskUpdated(task);
			}
		}
	}
}
