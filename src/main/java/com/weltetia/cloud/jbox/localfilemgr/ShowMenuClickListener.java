/*
 * Opens a row's action menu from its menu button. It first hides the menu recorded in
 * FileListAdapter.openMenu if that one is still visible. It then shows this row's menu and records
 * it, so the last opened menu is the only one this listener leaves visible.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 显示右侧菜单点击事件
 */

class ShowMenuClickListener implements View.OnClickListener {

    final FileListAdapter adapter;

    private final LinearLayout    menu;

    ShowMenuClickListener(final FileListAdapter adapter, final LinearLayout menu) {
        super();
        this.adapter = adapter;
        this.menu = menu;
    }

    @Override
    public void onClick(final View button) {

        if (this.adapter.openMenu != null && this.adapter.openMenu.getVisibility() == View.VISIBLE) {
            this.adapter.openMenu.setVisibility(View.GONE);
        }
        this.menu.setVisibility(View.VISIBLE);
        this.adapter.openMenu = menu;
    }

}
