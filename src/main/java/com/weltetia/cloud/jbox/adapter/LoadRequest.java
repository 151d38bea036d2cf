/*
 * Pairs a media-store image id with a soft reference to its target ImageView.
 */
package com.weltetia.cloud.jbox.adapter;

import java.lang.ref.SoftReference;

class LoadRequest {
	
	final PictureAdapter adapter;
	long imageId;
	SoftReference imageRef;
	
	LoadRequest(PictureAdapter adapter) {
	    this.adapter = adapter;
    }
}
