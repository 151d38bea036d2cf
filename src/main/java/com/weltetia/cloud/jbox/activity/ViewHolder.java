/*
 * Holds a row's icon and name views, so DownloadPathAdapter looks them up once per inflated row.
 */
package com.weltetia.cloud.jbox.activity;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	ImageView icon;
	TextView fileName;
	final SDCardPathActivity activity;
	public ViewHolder(SDCardPathActivity sdCardPathActivity) {
		super();
		this.activity = sdCardPathActivity;
	}
	
}
