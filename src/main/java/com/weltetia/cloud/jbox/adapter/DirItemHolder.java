/*
 * View references held for one directory list row.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DirItemHolder
{
    ImageView arrow;
    ImageView icon;
    ImageView subIcon;
    TextView title;
}
