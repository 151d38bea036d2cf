/*
 * Caches one row's subviews, looked up once when the row is inflated and stored as its tag.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    ImageView icon;
    TextView nameText;
    TextView createTimeText;
    TextView sizeText;
    ImageView checkIcon;
    CheckBox checkBox;
    LinearLayout menuLayout;
}
