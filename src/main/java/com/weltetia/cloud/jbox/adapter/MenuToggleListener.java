/*
 * Opens or closes a row's action menu when its more icon is tapped. It then rebinds the list and,
 * 100 ms later, reapplies the chosen state through MenuPositionRunnable.
 */
package com.weltetia.cloud.jbox.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltetia.cloud.jbox.cache.JDFile;

class MenuToggleListener implements View.OnClickListener {
    private final LinearLayout menuLayout;
    private final ListView listView;
    private final JDFile item;  // 操作的file对象
    private final int position; // 点击的行号
    final FileListAdapter2 adapter;

    MenuToggleListener(FileListAdapter2 adapter2, LinearLayout menuLayout, ListView listView, JDFile item, int position) {
        adapter = adapter2;
        this.menuLayout = menuLayout;
        this.listView = listView;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (menuLayout.getVisibility() == View.GONE) {
            menuLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
        }
        int mod = menuLayout.getVisibility();
        adapter.openMenu = menuLayout;
        // The rebind resets every footer to GONE. That is why the state captured in mod is
        // reapplied later by the delayed runnable, which uses a Handler on this thread's looper,
        // rather than relied on here.
        adapter.adapter.notifyDataSetChanged();
        final int[] location = new int[2];
        // Screen position of the tapped icon, used to work out how much room remains below the
        // menu.
        v.getLocationOnScreen(location);
        Handler handler = new Handler();
        Runnable runTask = new MenuPositionRunnable(this, listView, item, mod, location, position);
        handler.postDelayed(runTask, 100);
    }
}
