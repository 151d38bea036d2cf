package com.weltetia.cloud.jbox.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The Holder Model Class For a List Item View
 */
class ShareItemHolder {
	/**
	 * Holds the icon, label and badge views of one share row.
	 */
	ImageView icon;
	TextView label;
	ImageView badge;
}
