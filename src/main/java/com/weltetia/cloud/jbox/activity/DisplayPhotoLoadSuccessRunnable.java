/*
 * Puts a freshly decoded photo into the gallery if that photo is still the selected one. It
 * reveals the image view, shows the activity's bitmap (or the failure image when that bitmap is
 * null), hides the progress layout and records the bitmap in the detail map.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

import java.lang.ref.SoftReference;

class DisplayPhotoLoadSuccessRunnable implements Runnable {
    private final JDFile photo;
    final DisplayPhotoLoadCallback callback;

    DisplayPhotoLoadSuccessRunnable(DisplayPhotoLoadCallback callback, JDFile photo) {
        this.callback = callback;
        this.photo = photo;
    }

    @Override
    public void run() {
        // If the selected position now points to another photo, the result is dropped, so it
        // cannot overwrite the image the user is looking at.
        if (photo.equals(callback.activity.photoList.get(callback.activity.selectedPosition))) {
            ImageView imageView = (ImageView) callback.activity.gallery.findViewWithTag(photo.getFileId());
            LinearLayout progressLayout = (LinearLayout) callback.activity.gallery.findViewWithTag(callback.activity.position);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundDrawable(null);
                if (callback.activity.bitmap == null) {
                    imageView.setImageResource(R.drawable.loading_fail);
                } else {
                    imageView.setImageBitmap(callback.activity.bitmap);
                    // Only a soft reference goes into detailMap, keyed by file id. The garbage
                    // collector may reclaim the bitmap under memory pressure, so a later get on
                    // that reference can return null.
                    @SuppressWarnings("rawtypes")
                    SoftReference softRef = new SoftReference(callback.activity.bitmap);
                    callback.activity.detailMap.put(photo.getFileId(), softRef);
                }
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }

        }
    }
}
