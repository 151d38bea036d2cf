/*
 * Wraps a DownloadAppAction so that its show() can be posted and run as a Runnable.
 */
package com.weltetia.cloud.jbox.http;

class ActionRunnable implements Runnable {
    private final DownloadAppAction action;

    ActionRunnable(DownloadAppAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.show();
    }
}
