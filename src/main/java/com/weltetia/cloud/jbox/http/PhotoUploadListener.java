/*
 * Transfer listener for photo uploads that logs failures and records the file in SyncInfoTable on
 * each progress callback; start, pause, cancel and finish do nothing.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.SyncInfoTable;
import com.weltetia.cloud.jbox.log.Logger;

class PhotoUploadListener implements TransferListener {
	final HttpTransmissionService service;

	PhotoUploadListener(HttpTransmissionService service) {
		this.service = service;
	}

	@Override
	public void onError(JDFile file, int code, String message) {
		Logger.d("HttpTransmissionService", "uploadPhotoToServer() UPLOAD FAIL");
	}

	@Override
	public void onStart(JDFile file) {
	}

	@Override
	public void onPause(JDFile file) {
	}

	@Override
	public void onCancel(JDFile file) {
	}

	@Override
	public void onFinish(JDFile file) {
	}

	@Override
	public void onProgress(JDFile file) {
		Logger.d("HttpTransmissionService", "uploadPhotoToServer() UPLOAD SUCCESS");
		// LatestPhotoThread checks this table with existsSyncInfo and skips photos that are
		// already recorded.
		SyncInfoTable.insertSyncInfo(file);
	}
}
