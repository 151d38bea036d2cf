/*
 * Click handler for the right button of a row's action menu: it closes that menu, then starts the
 * delete or close-sync confirmation for the row's item through FileListAdapter2.deleteFile.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.cloud.jbox.cache.JDFile;

class DeleteClickListener2 implements View.OnClickListener {
    final FileListAdapter2 adapter;
    private final LinearLayout menuLayout;
    private final JDFile item;  // 操作的file对象

    DeleteClickListener2(FileListAdapter2 adapter2, LinearLayout menuLayout, JDFile item) {
        adapter = adapter2;
        this.menuLayout = menuLayout;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        menuLayout.setVisibility(View.GONE);
        adapter.deleteFile(item);
    }
}
