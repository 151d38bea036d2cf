/*
 * Click handler for the left button of a row's action menu, labelled open or download. It closes
 * the menu and passes the row's item to FileListAdapter2.openFile, which picks the viewer, an
 * external app or a download.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.cloud.jbox.cache.JDFile;

class OpenClickListener2 implements View.OnClickListener {
    private final LinearLayout menuLayout;
    private final JDFile item;  // 操作的file对象
    final FileListAdapter2 adapter;

    OpenClickListener2(FileListAdapter2 adapter2, LinearLayout menuLayout, JDFile item) {
        adapter = adapter2;
        this.menuLayout = menuLayout;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        menuLayout.setVisibility(View.GONE);
        adapter.openFile(item);
    }
}
