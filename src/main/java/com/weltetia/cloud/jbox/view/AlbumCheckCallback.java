/*
 * Handles the reply to the cloud album lookup that GuidePageAlbumDialog starts. An error is shown
 * as a toast on the UI thread. A positive totalCount turns album sync on through
 * syncAlbumSetting(true). Any other reply asks the dialog to create the album folder.
 */
package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

final class AlbumCheckCallback extends HttpCallbackAdapter {
    AlbumCheckCallback(GuidePageAlbumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(final int responseCode, final String errMsg) {
        BaseActivity.postToUi(new ShowMessageRunnable(this, errMsg));
    }

    @Override
    public void onEnd(final HttpResponse response) {
        Integer totalCount = response.getInteger("totalCount");
        // A missing totalCount is treated the same as zero, so it leads to folder creation.
        if (totalCount != null && totalCount.intValue() > 0) {
            dialog.syncAlbumSetting(true);
            return;
        }
        dialog.createCloudAlbumDir();
    }

    @Override
    public void onMessage(final String message) {

    }

    final GuidePageAlbumDialog dialog;
}
