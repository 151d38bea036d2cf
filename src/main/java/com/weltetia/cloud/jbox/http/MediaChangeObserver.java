/*
 * Listens for media content changes and, for each change not caused by the observer itself, starts
 * a separate LatestPhotoThread while a sync album is set.
 */
package com.weltetia.cloud.jbox.http;

import android.database.ContentObserver;
import android.os.Handler;

import com.weltetia.cloud.jbox.log.Logger;

class MediaChangeObserver extends ContentObserver {
	final HttpTransmissionService service;

	public MediaChangeObserver(HttpTransmissionService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		Logger.d("HttpTransmissionService", "onChange() selfChange=" + selfChange);
		if (!selfChange) {
			Logger.d("HttpTransmissionService", "onChange() syncAlbumId=" + HttpTransmissionService.syncParentId);
			// A syncParentId of 0 or less means no album is chosen, so the event is ignored.
			if (HttpTransmissionService.syncParentId > 0L) {
				LatestPhotoThread thread = new LatestPhotoThread(this);
				thread.start();
			}
		}
	}
}
