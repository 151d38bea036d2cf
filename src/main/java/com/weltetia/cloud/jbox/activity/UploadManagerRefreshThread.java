/*
 * Calls the upload manager's beginTransfer on its own thread, so that work stays off the thread
 * that starts it.
 */
package com.weltetia.cloud.jbox.activity;

class UploadManagerRefreshThread extends Thread {

    final UploadManagerActivity activity;

    UploadManagerRefreshThread(UploadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.beginTransfer();
    }
}
