/*
 * Handles the reply to a cloud album count query for SettingActivity. A missing or empty total
 * makes it create the album; otherwise it applies the requested sync change for type and newValue.
 * On an error it logs, then posts a runnable to the UI that shows the reason and undoes the check
 * box toggle.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

class CheckAlbumCallback extends HttpCallbackAdapter {
    final SettingActivity activity;
    private final boolean newValue;
    private final int type;

    CheckAlbumCallback(SettingActivity activity, int type, boolean newValue) {
        this.activity = activity;
        this.type = type;
        this.newValue = newValue;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onError(int code, String message) {
        Logger.debug("SettingActivity", "checkIsCreateCloudAlbum() error");
        SettingActivity.postToUi(new CheckAlbumErrorRunnable(this, message, this.newValue));
    }

    @Override
    public void onEnd(HttpResponse resp) {
        Integer countInteger = resp.getIntegerValue("totalCount");
        Logger.debug("SettingActivity", "checkIsCreateCloudAlbum() count = " + countInteger);
        // A missing totalCount counts the same as zero.
        if (countInteger == null || countInteger.intValue() <= 0) {
            activity.createCloudAlbum2();
        } else {
            activity.updateSyncStatus(this.type, this.newValue);
        }
    }
}
