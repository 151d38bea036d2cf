/*
 * Caches the four child views of one grid cell; FileListAdapter.bindGridItem stores it as the
 * cell's tag.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class GridItemHolder {

    ImageView downloadedIcon;
    ImageView icon;
    TextView  nameView;
    CheckBox  checkBox;
}
