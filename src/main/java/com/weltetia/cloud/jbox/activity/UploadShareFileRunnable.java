/*
 * Runnable wrapper that calls the activity's showUploadDialog, so the call can be posted to a
 * handler.
 */
package com.weltetia.cloud.jbox.activity;

class UploadShareFileRunnable implements Runnable {

    final UploadShareFileActivity activity;

    UploadShareFileRunnable(UploadShareFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showUploadDialog();
    }
}
