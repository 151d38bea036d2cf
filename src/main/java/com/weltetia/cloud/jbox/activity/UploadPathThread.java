package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;

/**
 * Runs loadFolderContents off the UI thread, so loadFolderContents must not touch views directly.
 */
class UploadPathThread extends Thread {
    final ChooseUploadPathActivity activity;
    private final JDFile task;

    UploadPathThread(ChooseUploadPathActivity activity, JDFile task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        activity.loadFolderContents(this.task);
    }
}
