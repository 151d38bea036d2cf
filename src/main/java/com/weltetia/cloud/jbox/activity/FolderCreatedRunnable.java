/*
 * Runs after a folder is created. It toasts the folder name followed by the created tip string,
 * refreshes the file list adapter and sends empty message 1 to the activity's handler.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

class FolderCreatedRunnable implements Runnable {
    final CreateFolderHttpCallback callback;
    private final String folderName;

    FolderCreatedRunnable(CreateFolderHttpCallback callback, String folderName) {
        this.callback = callback;
        this.folderName = folderName;
    }

    @Override
    public void run() {
        BaseActivity.showToast(folderName + callback.activity.getString(R.string.tip_created));
        callback.activity.fileListLoader.notifyDataSetChanged();
        callback.activity.handler.sendEmptyMessage(1);
    }
}
