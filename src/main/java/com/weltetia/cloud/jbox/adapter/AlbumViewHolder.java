/*
 * Caches one album row's four preview ImageViews and two TextViews so AlbumAdapter.getView can
 * rebind a recycled row through its tag.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
	ImageView preview1;
	ImageView preview2;
	ImageView preview3;
	ImageView preview4;
	TextView name;
	TextView total;
	final AlbumAdapter owner;

	AlbumViewHolder(AlbumAdapter albumadapter) {
		owner = albumadapter;
	}
}
