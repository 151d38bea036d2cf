/*
 * Completes a photo deletion. On success it sets the static edit-mode flag, refreshes the gallery,
 * and queues a cache entry that marks the photo's parent folder for refresh.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.CacheFileData;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

class DisplayPhotoDeleteCallback extends HttpCallbackAdapter {
    final DisplayPhotoDeleteRunnable runnable;

    DisplayPhotoDeleteCallback(DisplayPhotoDeleteRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Errors go only to the adapter's default handling, so the gallery and cache stay as they
     * were.
     */
    @Override
    public void onError(int status, String exception) {
        super.onError(status, exception);
    }

    @Override
    public void onEnd(HttpResponse httpResp) {
        DisplayPhotoActivity.sEditMode = true;
        runnable.listener.activity.refreshGallery();
        // A new entry carrying only the refresh flag is posted, keyed by the parent id of the
        // activity's current file.
        CacheFileData fileData = new CacheFileData();
        fileData.setNeedRefresh(true);
        CacheManager.postPutCacheFileData(runnable.listener.activity.currentFile.getParentId(), fileData);
    }
}
