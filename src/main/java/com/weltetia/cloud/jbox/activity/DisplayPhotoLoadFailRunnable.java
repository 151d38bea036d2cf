/*
 * Shows the failure state for a photo whose download failed, but only if it is still the selected
 * photo. It shows a toast unless the activity is destroyed, puts the failure image in the photo's
 * view and hides the progress layout.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

class DisplayPhotoLoadFailRunnable implements Runnable {
    private final JDFile photo;
    final DisplayPhotoLoadCallback callback;

    DisplayPhotoLoadFailRunnable(DisplayPhotoLoadCallback callback, JDFile transferManager) {
        this.callback = callback;
        this.photo = transferManager;
    }

    @Override
    public void run() {
        // The failed file is compared with photoList.get(selectedPosition), so a failure for a
        // photo the user has already moved away from changes nothing.
        if (photo.equals(callback.activity.photoList.get(callback.activity.selectedPosition))) {
            if (!callback.activity.destroyed) {
                DisplayPhotoActivity.showShortToast("加载图片失败");
            }
            // The image view is found by the file id tag and the progress layout by the activity's
            // position tag; either may be absent, hence the null checks.
            ImageView imageView = (ImageView) callback.activity.gallery.findViewWithTag(photo.getFileId());
            LinearLayout progressLayout = (LinearLayout) callback.activity.gallery.findViewWithTag(callback.activity.position);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.loading_fail);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
