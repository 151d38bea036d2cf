package com.weltetia.cloud.jbox.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The Holder Model Class For a List Item View
 */
class SearchItemHolder {
	/**
	 * Child views of one search row, kept together so they are looked up only once.
	 */
	ImageView icon;
	TextView title;
	ImageView clearIcon;
	RelativeLayout container;
}
