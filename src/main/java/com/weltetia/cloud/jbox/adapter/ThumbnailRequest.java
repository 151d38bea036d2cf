/*
 * One queued thumbnail job: a soft reference to the target ImageView and the image id to decode.
 */
package com.weltetia.cloud.jbox.adapter;

import java.lang.ref.SoftReference;

class ThumbnailRequest {
	SoftReference imageRef;
	long albumId;
	final AlbumAdapter owner;

	ThumbnailRequest(AlbumAdapter albumadapter) {
		owner = albumadapter;
	}
}
