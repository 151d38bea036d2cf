/*
 * Runs the activity's uploadSharedFile off the calling thread; UploadShareFileListener starts it
 * at minimum priority.
 */
package com.weltetia.cloud.jbox.activity;

class ShareUploadThread extends Thread {

    final UploadShareFileListener listener;

    ShareUploadThread(UploadShareFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.uploadSharedFile();
    }
}
