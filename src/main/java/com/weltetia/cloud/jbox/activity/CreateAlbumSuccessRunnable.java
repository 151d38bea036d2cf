/*
 * Applies a successful album creation on the UI side: it shows a toast saying the cloud album is
 * open, sets is_photo_sync to true, flags the real root folder for refresh and checks the photo
 * box. It then queues the response, tagged with user and device ids, on the transfer service's
 * task list and starts that service with the new album's fileId.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;

import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;
import com.weltetia.cloud.jbox.util.UserUtils;

import org.json.JSONException;

class CreateAlbumSuccessRunnable implements Runnable {
    final CreateAlbumCallback callback;
    private final HttpResponse response;

    CreateAlbumSuccessRunnable(CreateAlbumCallback callback, HttpResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        SettingActivity.showToast("打开云相册成功");
        callback.activity.putBooleanPref("is_photo_sync", true);
        CacheManager.setNeedRefresh(JDFile.getRealRootId());
        if (callback.activity.photoCheckBox != null) {
            callback.activity.photoCheckBox.setChecked(true);
        }
        // A JSONException anywhere in this block skips the remaining steps, so the service may not
        // be started.
        try {
            // The response is queued only when taskList exists; the service start below runs
            // either way.
            if (HttpTransmissionService.taskList != null) {
                this.response.put("userId", UserUtils.getUserPin());
                this.response.put("uuId", StatisticsReportUtil.readDeviceUUID2());
                HttpTransmissionService.taskList.add(this.response);
            }
            Intent innerService = new Intent();
            innerService.putExtra("album_id", this.response.getLongValue("fileId"));
            innerService.setClass(callback.activity, HttpTransmissionService.class);
            innerService.setAction("_open_album_success");
            callback.activity.startService(innerService);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
