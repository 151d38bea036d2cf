/*
 * Reapplies a toggled menu state to the row whose footer carries the item's file id. It then asks
 * a FileStoreAcitivity host to adjust the list position so the menu fits.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;

class MenuPositionRunnable implements Runnable {
    private final ListView listView;
    private final JDFile item;  // 操作的file对象
    private final int[] location; // 控制菜单点击图标的坐标
    private final int position; // 操作的行号
    private final int visibility;
    final MenuToggleListener clickHandler;

    MenuPositionRunnable(MenuToggleListener menuToggleListener, ListView listView, JDFile item, int visibility, int[] location, int position) {
        clickHandler = menuToggleListener;
        this.listView = listView;
        this.item = item;
        this.visibility = visibility;
        this.location = location;
        this.position = position;
    }

    @Override
    public void run() {
        // The footer is looked up by tag among the list's current rows. If that row is no longer
        // shown, the lookup gives null and nothing happens.
        final LinearLayout footer = (LinearLayout) listView.findViewWithTag(item.getFileId());
        if (footer != null) {
            footer.setVisibility(visibility);
            // Space left below the tapped icon, minus 120dp. For example, a 1920-px screen, the
            // icon at y=1500 and 120dp as 360 px give 60.
            int footerMargin = ScreenUtil.getScreenHeight() - location[1] - DpiUtil.dpToPx(120.0F);
            int listMargin = DpiUtil.getScreenHeight() - DpiUtil.dpToPx(235.0F);
            if (clickHandler.adapter.activity instanceof FileStoreAcitivity) {
                FileStoreAcitivity fClusterActivity = (FileStoreAcitivity) clickHandler.adapter.activity;
                fClusterActivity.restoreListPosition(footerMargin, position, listMargin, footer.getVisibility() == View.VISIBLE);
            }
        }
    }
}
