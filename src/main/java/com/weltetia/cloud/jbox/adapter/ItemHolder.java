/*
 * Holds one upload_item row's icon, name and checkbox views so that FileAdapter.getView can reuse
 * them.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder {
	ImageView icon;
	TextView nameView;
	CheckBox checkBox;
	
	final FileAdapter adapter;
	
	
	public ItemHolder(FileAdapter flieAdapter) {
		adapter = flieAdapter;
	}
	
	
}
