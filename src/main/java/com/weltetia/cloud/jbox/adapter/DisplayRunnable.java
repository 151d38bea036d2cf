/*
 * Runs on the adapter's handler and puts a loaded thumbnail into the ImageView that the request
 * holds by soft reference. Nothing happens when the bitmap is null or the reference has been
 * cleared.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

class DisplayRunnable implements Runnable {
	
	final LoaderThread loader;
	
	private final Bitmap bitmap;
	private final LoadRequest request;

	DisplayRunnable(LoaderThread loader, Bitmap bitmap, LoadRequest request) {
		this.loader = loader;
	    this.bitmap = bitmap;
	    this.request = request;
    }
	
	@Override
	public void run() {
		ImageView imageView = (ImageView) request.imageRef.get();
		if (bitmap != null && imageView != null) {
    		imageView.setImageBitmap(bitmap);
    	}
	}
    
}
