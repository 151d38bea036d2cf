/*
 * Posted by AlbumCheckCallback.onError so that the lookup error text appears as a short toast on
 * the UI thread.
 */
package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.BaseActivity;

final class ShowMessageRunnable implements Runnable {
    ShowMessageRunnable(AlbumCheckCallback albumCheckCallback, String errMsg) {
        this.albumCheckCallback = albumCheckCallback;
        this.message = errMsg;
    }

    @Override
    public void run() {
        BaseActivity.showShortToast(message);
    }

    final AlbumCheckCallback albumCheckCallback;
    private final String message;
}
