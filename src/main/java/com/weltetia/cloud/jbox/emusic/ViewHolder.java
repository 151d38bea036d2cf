/*
 * Keeps a row's cover and text views so EMusicAdapter.getView can refill recycled rows without
 * looking them up again.
 */
package com.weltetia.cloud.jbox.emusic;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final EMusicAdapter adapter;

	public ImageView cover;
	
	public TextView musicName;

	public TextView author;

	public TextView price;
	
	public TextView buyDay;
	
	ViewHolder(EMusicAdapter adapter) {
		this.adapter = adapter;
	}
}
