/*
 * Runs on the AlbumAdapter handler's thread to place a loaded bitmap as the background of the
 * requested ImageView.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class ThumbnailSetter implements Runnable {
	final ThumbnailLoaderThread owner;

	private final ThumbnailRequest request;
	private final Bitmap bitmap;

	ThumbnailSetter(ThumbnailLoaderThread albumloaderthread, ThumbnailRequest albumrequest, Bitmap bitmap1) {
		owner = albumloaderthread;
		request = albumrequest;
		bitmap = bitmap1;
	}

	@Override
	public void run() {
		ImageView imageView = (ImageView) request.imageRef.get();
		// The soft reference may have been cleared, in which case the result is dropped.
		if (imageView != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
}
