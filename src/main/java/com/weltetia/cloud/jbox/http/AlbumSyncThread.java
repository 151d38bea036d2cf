/*
 * Runs prepareSyncPhotoToServer2 on its own thread for the album currently stored in the static
 * syncParentId.
 */
package com.weltetia.cloud.jbox.http;

class AlbumSyncThread extends Thread {
	final UpdateTableThread updateThread;

	AlbumSyncThread(UpdateTableThread updateThread) {
		this.updateThread = updateThread;
	}

	@Override
	public void run() {
		this.updateThread.service.prepareSyncPhotoToServer2(HttpTransmissionService.syncParentId);
	}
}
