/*
 * View references cached in a row's tag by DownloadListAdapter: the icon, the name and the padded
 * row.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DownloadListHolder
{
    ImageView icon;
    TextView name;
    RelativeLayout row;
}
