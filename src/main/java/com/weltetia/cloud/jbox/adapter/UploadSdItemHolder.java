/*
 * View references cached in a row's tag by UploadSdFileAdapter, including the content view shown
 * for files.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class UploadSdItemHolder
{
    TextView createTime;
    CheckBox checkBox;
    View content;
    ImageView icon;
    TextView name;
    TextView size;
}
