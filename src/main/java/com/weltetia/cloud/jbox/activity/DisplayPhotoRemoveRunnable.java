/*
 * After a delete, dismisses the waiting dialog, removes the entry at the activity's position from
 * the photo list and tells the gallery adapter the data changed.
 */
package com.weltetia.cloud.jbox.activity;

class DisplayPhotoRemoveRunnable implements Runnable {

    final DisplayPhotoActivity activity;

    DisplayPhotoRemoveRunnable(DisplayPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DisplayPhotoActivity.dismissTipDialog(activity);
        activity.photoList.remove(activity.position);
        activity.galleryAdapter.notifyDataSetChanged();
    }
}
