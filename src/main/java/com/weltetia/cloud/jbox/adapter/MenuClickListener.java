/*
 * Toggles a row's pop-up menu and hides the previously shown one through the adapter's shownMenu.
 * When a menu opens, it measures the space left below the tapped icon and asks the activity to
 * adjust scrolling. Either way it records the menu and the row position, which bindView uses to
 * hide menus on recycled rows.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;

import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;

class MenuClickListener implements View.OnClickListener {
    final TransmissionCompleteAdapter adapter;
    private ViewHolder holder;
    private int position;

    public MenuClickListener(TransmissionCompleteAdapter adapter, ViewHolder holder, int position) {
        super();
        this.adapter = adapter;
        this.holder = null;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.menuLayout.getVisibility() == View.GONE) {
            if (adapter.shownMenu != null) {
                adapter.shownMenu.setVisibility(View.GONE);
            }
            adapter.shownMenu = holder.menuLayout;
            holder.menuLayout.setVisibility(View.VISIBLE);

            int bottomSpace;
            int visibleHeight;
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Space left below the icon after a 120dp allowance; e.g. screen height 1920, icon top
            // 1500 and dpToPx(120) returning 360 give 60.
            bottomSpace = ScreenUtil.getScreenHeight() - location[1] - DpiUtil.dpToPx(120.0F);
            visibleHeight = DpiUtil.getScreenHeight() - DpiUtil.dpToPx(210.0F);

            if (adapter.activity instanceof TransmissionManagerActivity) {
                ((TransmissionManagerActivity) adapter.activity).restoreScrollPosition(bottomSpace, position, visibleHeight, holder.menuLayout.getVisibility() == View.VISIBLE, 0);
            }
        } else {
            // shownMenu is cleared only when it is this row's own menu.
            if (adapter.shownMenu != null && adapter.shownMenu == holder.menuLayout) {
                adapter.shownMenu = null;
            }
            holder.menuLayout.setVisibility(View.GONE);
        }

        adapter.lastClickedMenu = holder.menuLayout;
        adapter.selectedPosition = position;
    }
}
