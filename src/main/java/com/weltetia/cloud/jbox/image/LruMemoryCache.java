package com.weltetia.cloud.jbox.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * ThumbnailCache's store: least recently used bitmaps go first once their bytes pass the capacity.
 */
class LruMemoryCache extends LruCache<String, Bitmap> {

    LruMemoryCache(ThumbnailCache owner, int capacity) {
        super(capacity);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
