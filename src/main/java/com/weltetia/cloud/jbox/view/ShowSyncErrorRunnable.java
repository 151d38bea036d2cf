/*
 * Posted by SyncSettingCallback.onError to show the failed request's message as a short toast on
 * the UI thread.
 */
package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.BaseActivity;

final class ShowSyncErrorRunnable implements Runnable {
    ShowSyncErrorRunnable(SyncSettingCallback callback, String errMsg) {
        this.callback = callback;
        this.message = errMsg;
    }

    @Override
    public void run() {
        BaseActivity.showShortToast(message);
    }

    final SyncSettingCallback callback;
    private final String message;
}
