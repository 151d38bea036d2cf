/*
 * Caches the child views of one grid cell; it is stored as the cell's tag so getGridItemView skips
 * findViewById on reuse.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GridViewHolder {
    ImageView coverImage;

    ImageView downloadIcon;// 已下载图标

    ImageView iconImage;

    TextView nameText;

    LinearLayout contentLayout;

    GridViewHolder() {
    }
}
