/*
 * Runnable that ResumeUploadCallback posts one second after an upload completes. It shows the file
 * name with a string resource, passes the task to the static animaListener when one is set, then
 * calls notifyAnimaState.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

/**
 * Notifies successful uploading.
 */
class SuccessUploadNotifier implements Runnable {
	final ResumeUploadCallback owner;
	private final JDFile task;

	SuccessUploadNotifier(ResumeUploadCallback resumeUploadCallback, JDFile task) {
		owner = resumeUploadCallback;
		this.task = task;
	}

	@Override
	public void run() {
		owner.transmissionThread.service.postMessage(task.getFileName() + owner.transmissionThread.service.getString(R.string.success_upload_file));
		if (HttpTransmissionService.animaListener != null) {
			HttpTransmissionService.animaListener.onTaskUpdated(task);
		}
		owner.transmissionThread.service.notifyAnimaState();
	}
}
