/*
 * Draws the quota held in SettingActivity: the used and free sizes as text, and the bar filled to
 * the used percentage.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.util.SizeFormatter;

class SpaceUpdateRunnable implements Runnable {
    final SpaceCallback callback;

    SpaceUpdateRunnable(SpaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SettingActivity activity = callback.activity;
        String usedSize = SizeFormatter.formatSize(activity.usedSpace);
        String freeSize = SizeFormatter.formatSize(activity.totalSpace - activity.usedSpace);
        activity.spaceSizeView.setText(activity.getString(R.string.used) + usedSize + activity.getString(R.string.free_space) + freeSize);
        activity.spaceProgress.setVisibility(View.VISIBLE);
        // The percentage is used*100/total in long arithmetic, so 3 of 10 units gives 30; a total
        // of zero or less shows 0 instead of dividing.
        activity.spaceProgress.setProgress(activity.totalSpace > 0 ? (int) ((activity.usedSpace * 100L) / activity.totalSpace) : 0);
    }
}
