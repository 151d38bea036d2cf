/*
 * View references for one transmission list row: check icon, icon, title and row layout.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TransmissionItemHolder
{
    ImageView checkIcon;
    ImageView icon;
    RelativeLayout row;
    TextView title;
}
