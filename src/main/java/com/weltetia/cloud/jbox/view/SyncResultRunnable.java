/*
 * Shows the outcome of a sync setting change as one short toast. The toast joins three parts in
 * order, album name, action and result, with no separator between them. SyncSettingCallback posts
 * it to the UI thread.
 */
package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.BaseActivity;

final class SyncResultRunnable implements Runnable {
    SyncResultRunnable(SyncSettingCallback callback, String albumName, String action, String result) {
        this.callback = callback;
        this.albumName = albumName;
        this.action = action;
        this.result = result;
    }

    @Override
    public void run() {
        BaseActivity.showShortToast(albumName + action + result);
    }

    final SyncSettingCallback callback;
    private final String albumName;
    private final String action;
    private final String result;
}
