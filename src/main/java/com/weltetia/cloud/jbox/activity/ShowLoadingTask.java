/*
 * Creates and shows a new GuidePageAlbumDialog, with the activity as its listener, and stores it
 * in guidePopup. Each run replaces any earlier dialog reference.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.view.GuidePageAlbumDialog;

class ShowLoadingTask implements Runnable {
    final FileStoreAcitivity activity;

    ShowLoadingTask(FileStoreAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.guidePopup = new GuidePageAlbumDialog(activity);
        activity.guidePopup.setListener(activity);
        activity.guidePopup.show();
    }
}
