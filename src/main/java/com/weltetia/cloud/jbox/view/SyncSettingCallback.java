/*
 * Handles the server reply to syncAlbumSetting. A completed reply always stores the requested
 * status as is_photo_sync and posts a toast naming open or close and success or failure. Only when
 * the reply's success flag is true does it go on to start HttpTransmissionService with the album
 * id. A request error is shown as a toast instead.
 */
package com.weltetia.cloud.jbox.view;

import android.content.Intent;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.json.HttpResponse;

final class SyncSettingCallback extends HttpCallbackAdapter {
    SyncSettingCallback(GuidePageAlbumDialog dialog, boolean status) {
        this.dialog = dialog;
        this.success = status;
    }

    @Override
    public void onError(final int responseCode, final String errMsg) {
        BaseActivity.postToUi(new ShowSyncErrorRunnable(this, errMsg));
    }

    @Override
    public void onEnd(final HttpResponse response) {
        boolean serverSuccess = response.optBoolean("success");
        // The stored value is the status that was requested, and it is written before the server's
        // success flag is checked.
        dialog.activity.putBooleanPref("is_photo_sync", success);

        String callback = success ? "打开" : "关闭";
        String s1 = serverSuccess ? "成功" : "失败";
        BaseActivity.postToUi(new SyncResultRunnable(this, "云相册", callback, s1));
        if (!serverSuccess) {
            return;
        }

        Intent service = new Intent();
        service.putExtra("album_id", response.getLongValue("fileId"));
        service.setClass(dialog.activity, HttpTransmissionService.class);
        // Only an open request gets the _open_album_success action; a close request starts the
        // service with no action.
        if (success) {
            service.setAction("_open_album_success");
        }
        dialog.context.startService(service);
    }

    final GuidePageAlbumDialog dialog;

    private final boolean success;
}
