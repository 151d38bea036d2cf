/*
 * Worker that takes thumbnail requests from AlbumAdapter.requestQueue one at a time, in order,
 * decodes a bitmap or reuses a cached one, and posts the result to the adapter's handler; a null
 * request ends it.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Bitmap;

import com.weltetia.cloud.jbox.log.Logger;

class ThumbnailLoaderThread extends Thread {

	final AlbumAdapter owner;

	ThumbnailLoaderThread(AlbumAdapter albumadapter) {
		super();
		owner = albumadapter;
	}

	@Override
	public void run() {
		while (owner.running) {
			ThumbnailRequest request = null;
			synchronized (owner.requestQueue) {
				// Looping on isEmpty guards against waking with no request; an interrupt is
				// printed and waiting resumes.
				while (owner.requestQueue.isEmpty()) {
					try {
						owner.requestQueue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				request = (ThumbnailRequest) owner.requestQueue.remove(0);
			}
			if (request == null) {
				Logger.debug("SimpleAlbumAdapter", "show exit");
				break;
			}
			Bitmap bitmap = (Bitmap) owner.bitmapCache.get(request.albumId);
			if (bitmap == null) {
				bitmap = owner.loadThumbnail(request.albumId);

				if (bitmap != null) {
					owner.bitmapCache.put(request.albumId, bitmap);
				}
			}
			// Posted even when decoding gave null; because requests are handled in order, a
			// recycled ImageView ends up with the thumbnail of its latest request.
			owner.handler.post(new ThumbnailSetter(this, request, bitmap));
		}

	}
}
