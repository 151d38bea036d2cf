/*
 * Replaces the space text with a loading notice, posted while SpaceCallback's request reports
 * progress.
 */
package com.weltetia.cloud.jbox.activity;

class LoadingTextRunnable implements Runnable {
    final SpaceCallback callback;

    LoadingTextRunnable(SpaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.spaceSizeView.setText("正在加载数据，请稍等...");
    }
}
