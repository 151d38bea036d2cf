/*
 * Groups the widgets of one list row as package-private fields: icon, title, size and subtitle
 * texts, checkbox, badge, more icon and two layout containers.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DirItemHolder2 {
	ImageView icon;
	TextView title;
	TextView size;
	LinearLayout footer;
	CheckBox checkBox;
	LinearLayout container;
	ImageView badge;
	ImageView moreIcon;
	TextView subtitle;
}
