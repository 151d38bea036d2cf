/*
 * Finishes turning on the cloud album once its folder exists, running on the UI thread after
 * AlbumCreateCallback posts it. It marks sync as on in preferences and then either refreshes the
 * visible folder or flags the cache for refresh. Next it queues the server reply for the
 * transmission service and starts that service for the new album id.
 */
package com.weltetia.cloud.jbox.view;

import android.content.Intent;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;
import com.weltetia.cloud.jbox.util.UserUtils;

import org.json.JSONException;

final class AlbumCreatedRunnable implements Runnable {
    AlbumCreatedRunnable(AlbumCreateCallback albumCreateCallback, HttpResponse response) {
        this.parentCallback = albumCreateCallback;
        this.albumJson = response;
    }

    @Override
    public void run() {
        BaseActivity.showShortToast("打开云相册成功");
        parentCallback.dialog.activity.putBooleanPref("is_photo_sync", true);
        // Only a FileStoreAcitivity host reloads its listing at once; for any other host, the
        // cache entry keyed by JDFile.NO_ID is marked to refresh later.
        if (parentCallback.dialog.activity instanceof FileStoreAcitivity) {
            ((FileStoreAcitivity) parentCallback.dialog.activity).reloadDir();
        } else {
            CacheManager.setNeedRefresh(JDFile.NO_ID);
        }

        try {
            // The reply is tagged with the user and the device before it joins the shared task
            // list. When that list is null the reply is not queued, but the service is still
            // started below.
            if (HttpTransmissionService.taskList != null) {
                albumJson.put("userId", UserUtils.getUserPin());
                albumJson.put("uuId", StatisticsReportUtil.readDeviceUUID2());

                HttpTransmissionService.taskList.add(albumJson);
            }

            Intent service = new Intent();
            service.putExtra("album_id", albumJson.getLongValue("fileId"));
            service.setClass(parentCallback.dialog.context, HttpTransmissionService.class);
            service.setAction("_open_album_success");
            parentCallback.dialog.context.startService(service);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final AlbumCreateCallback parentCallback;
    private final HttpResponse albumJson;
}
