/*
 * Runnable that ResumeUploadCallback posts on upload errors. It shows the error text when there is
 * one, and otherwise the task's file name plus a string resource message.
 */
package com.weltetia.cloud.jbox.http;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

/**
 * Notifies failed uploading.
 */
class FailedUploadNotifier implements Runnable {
	final ResumeUploadCallback owner;
	private final String message;
	private final JDFile task;

	FailedUploadNotifier(ResumeUploadCallback resumeUploadCallback, String errorInfo, JDFile task) {
		owner = resumeUploadCallback;
		message = errorInfo;
		this.task = task;
	}

	@Override
	public void run() {
		// TextUtils.isEmpty treats null and "" the same, so either one falls back to the file-name
		// message.
		if (TextUtils.isEmpty(message)) {
			owner.transmissionThread.service.postMessage(task.getFileName() + owner.transmissionThread.service.getString(R.string.faild_upload_file));
		} else {
			owner.transmissionThread.service.postMessage(message);
		}
	}
}
