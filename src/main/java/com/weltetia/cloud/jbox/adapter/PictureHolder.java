/*
 * Holds the three child views of one picture row so that getView can skip findViewById on recycled
 * rows.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PictureHolder {
	
	final PictureAdapter adapter;
	
	PictureHolder(PictureAdapter adapter) {
	    this.adapter = adapter;
    }

	ImageView thumb;
	TextView timeText;
	ImageView cover;
}
