/*
 * Posted by AlbumCreateCallback.onError so that the error text is shown as a short toast from the
 * UI thread.
 */
package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.BaseActivity;

final class ShowErrorRunnable implements Runnable {
    ShowErrorRunnable(AlbumCreateCallback albumCreateCallback, String errMsg) {
        this.callback = albumCreateCallback;
        this.message = errMsg;
    }

    @Override
    public void run() {
        BaseActivity.showShortToast(message);
    }

    final AlbumCreateCallback callback;
    private final String message;
}
