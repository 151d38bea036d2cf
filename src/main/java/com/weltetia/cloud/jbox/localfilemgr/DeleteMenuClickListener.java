/*
 * Handles the delete action in a list row's action menu. It hides that row's menu and passes the
 * row's JDFile to FileListAdapter.deleteItem, which only opens a confirmation dialog and deletes
 * nothing yet.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.cloud.jbox.cache.JDFile;

/**
 * Class com.weltetia.cloud.jbox.localfilemgr.DeleteMenuClickListener
 * 
 */
class DeleteMenuClickListener implements View.OnClickListener {

    final FileListAdapter adapter;

    private final LinearLayout menu;

    private final JDFile item;

    DeleteMenuClickListener(final FileListAdapter adapter, final LinearLayout menu, final JDFile item) {
        super();
        this.adapter = adapter;
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(final View button) {

        this.menu.setVisibility(View.GONE);
        this.adapter.deleteItem(this.item);
    }

}
