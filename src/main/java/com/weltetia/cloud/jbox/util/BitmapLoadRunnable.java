/*
 * Defers an image load: it holds a file path, a weak view reference and two keys, and when run
 * passes them unchanged to ImageUtil.loadBitmapFromFileOrServer. That method decodes the file, or
 * fetches the image from the server when decoding fails.
 */
package com.weltetia.cloud.jbox.util;

import java.lang.ref.WeakReference;

class BitmapLoadRunnable implements Runnable {
    private final WeakReference viewReference;
    private final String absolutePath;
    private final String cacheKey;
    private final String serverKey;

    BitmapLoadRunnable(String absolutePath, WeakReference viewReference, String cacheKey, String serverKey) {
        this.absolutePath = absolutePath;
        this.viewReference = viewReference;
        this.cacheKey = cacheKey;
        this.serverKey = serverKey;
    }

    @Override
    public void run() {
        ImageUtil.loadBitmapFromFileOrServer(absolutePath, viewReference, cacheKey, serverKey);
    }
}
