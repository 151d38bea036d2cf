/*
 * Hides a row's action menu when the menu's left button is tapped. FileListAdapter.openMenu is not
 * cleared and still points at the hidden menu.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Class com.weltetia.cloud.jbox.localfilemgr.HideMenuClickListener
 * 
 */
class HideMenuClickListener implements View.OnClickListener {

    final FileListAdapter adapter;

    private final LinearLayout menu;

    HideMenuClickListener(final FileListAdapter adapter, final LinearLayout menu) {
        super();
        this.adapter = adapter;
        this.menu = menu;
    }

    @Override
    public void onClick(final View view) {

        this.menu.setVisibility(View.GONE);
    }

}
