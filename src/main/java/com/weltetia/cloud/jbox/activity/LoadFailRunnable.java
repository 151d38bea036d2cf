/*
 * Shows a load-failure message in the space field and a long toast asking the user to check the
 * network.
 */
package com.weltetia.cloud.jbox.activity;

import android.widget.Toast;

class LoadFailRunnable implements Runnable {
    final SpaceCallback callback;

    LoadFailRunnable(SpaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.spaceSizeView.setText("加载失败,请检查网络");
        // 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(callback.activity, "加载用户使用容量失败，请检查网络", 1).show();
    }
}
