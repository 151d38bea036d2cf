/*
 * Transfer listener for a full-size photo. onProgress decodes the local file into the activity's
 * shared bitmap field and posts a success runnable, while onError clears that bitmap and posts a
 * failure runnable; the remaining events do nothing.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.TransferListener;
import com.weltetia.cloud.jbox.util.ImageUtil;

class DisplayPhotoLoadCallback implements TransferListener {

    final DisplayPhotoActivity activity;

    DisplayPhotoLoadCallback(DisplayPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(JDFile transferManager) {
        // The decoded bitmap is kept in one activity field that the posted success runnable reads
        // later, so decoding must finish before the post.
        activity.loading = true;
        String path = transferManager.getLocalAbsolutePath();
        activity.bitmap = ImageUtil.decodeBitmapFromFile(path, 0, 0);
        activity.postHandler.post(new DisplayPhotoLoadSuccessRunnable(this, transferManager));
    }

    @Override
    public void onError(JDFile transferManager, int error, String errorMsg) {
        // With the bitmap cleared, a success runnable that runs after this shows the failure image
        // instead of a picture.
        activity.loading = false;
        activity.bitmap = null;
        activity.postHandler.post(new DisplayPhotoLoadFailRunnable(this, transferManager));
    }

    @Override
    public void onStart(JDFile transferManager) {
    }

    @Override
    public void onPause(JDFile transferManager) {
    }

    @Override
    public void onCancel(JDFile transferManager) {
    }

    @Override
    public void onFinish(JDFile transferManager) {
    }
}
