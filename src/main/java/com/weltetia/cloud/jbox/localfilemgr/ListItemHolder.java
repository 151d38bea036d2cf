/*
 * Caches the child views of one list row. FileListAdapter.bindListItem stores it as the row's tag,
 * so recycled rows are rebound without new lookups.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ListItemHolder {

    LinearLayout    menuLayout;
    ImageView       icon;
    TextView        nameView;
    TextView        createTimeView;
    TextView        sizeView;
    LinearLayout    contentLayout;
    CheckBox        checkBox;
    ImageView       downloadedIcon;
    ImageView       menuButton;
}
