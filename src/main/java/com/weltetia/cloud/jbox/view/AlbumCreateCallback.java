/*
 * Handles the reply to the album folder creation request and posts both outcomes to the UI thread.
 * An error becomes a ShowErrorRunnable toast. A completed reply becomes an AlbumCreatedRunnable,
 * which records the new album and starts the transfer service.
 */
package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

final class AlbumCreateCallback extends HttpCallbackAdapter {
    AlbumCreateCallback(GuidePageAlbumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(final int responseCode, final String errMsg) {
        BaseActivity.postToUi(new ShowErrorRunnable(this, errMsg));
    }

    @Override
    public void onEnd(final HttpResponse response) {
        BaseActivity.postToUi(new AlbumCreatedRunnable(this, response));
    }

    @Override
    public void onMessage(final String message) {

    }

    final GuidePageAlbumDialog dialog;
}
