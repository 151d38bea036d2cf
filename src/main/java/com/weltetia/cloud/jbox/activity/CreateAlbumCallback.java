/*
 * Callback for the album creation request that only logs and forwards the outcome. It posts
 * CreateAlbumErrorRunnable with the server message on failure, or CreateAlbumSuccessRunnable with
 * the whole response on success, so all view changes happen in those runnables.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

class CreateAlbumCallback extends HttpCallbackAdapter {
    final SettingActivity activity;

    CreateAlbumCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onError(int code, String message) {
        Logger.debug("SettingActivity", "createCloudAlbum() error");
        SettingActivity.postToUi(new CreateAlbumErrorRunnable(this, message));
    }

    @Override
    public void onEnd(final HttpResponse resp) {
        Logger.debug("SettingActivity", "createCloudAlbum() success");
        SettingActivity.postToUi(new CreateAlbumSuccessRunnable(this, resp));
    }
}
