/*
 * Caches one pager cell's image view and placeholder layout so a recycled view skips repeated
 * lookups.
 */
package com.weltetia.cloud.jbox.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageViewHolder {
    final DisplayPhotoActivity activity;

    public ImageViewHolder(DisplayPhotoActivity activity) {
        this.activity = activity;
    }

    ImageView image;
    LinearLayout layout;
}
