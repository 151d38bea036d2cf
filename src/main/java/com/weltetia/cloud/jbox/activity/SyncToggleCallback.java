/*
 * Handles the server reply to turning a sync category on or off from SettingActivity. Types -4, -3
 * and -2 each update their own photo, book or music preference and label, and the UI feedback is
 * posted as a runnable. A successful change of type -4 also notifies HttpTransmissionService with
 * the reply's fileId and an open or close action. A failed request posts SyncErrorRunnable, which
 * restores the check box.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

class SyncToggleCallback extends HttpCallbackAdapter {
    final SettingActivity activity;
    private final CheckBox checkBox;
    private final boolean newValue;
    private final int type;

    SyncToggleCallback(SettingActivity activity, int type, boolean newValue, CheckBox checkBox) {
        this.activity = activity;
        this.type = type;
        this.newValue = newValue;
        this.checkBox = checkBox;
    }

    @Override
    public void onError(int code, String message) {
        SettingActivity.postToUi(new SyncErrorRunnable(this, message, this.checkBox, this.newValue));
    }

    @Override
    public void onEnd(final HttpResponse resp) {
        String typeName = "类型错误";
        boolean successState = resp.optBoolean("success");
        // Any other type writes no preference and keeps the default label.
        switch (this.type) {
            case -4:
                // The preference keeps what the box shows: newValue only when successState is true.
                activity.putBooleanPref("is_photo_sync", this.newValue == successState);
                typeName = activity.getString(R.string.cloud_gallery);
                break;
            case -3:
                activity.putBooleanPref("is_book_sync", this.newValue == successState);
                typeName = activity.getString(R.string.my_ebook);
                break;
            case -2:
                activity.putBooleanPref("is_music_sync", this.newValue == successState);
                typeName = activity.getString(R.string.my_emusic);
                break;
        }
        // str and successMsg hold the open/close and success/failure words used in both the log
        // and the toast.
        String str = "";
        if (this.newValue) {
            str = "打开";
        } else {
            str = "关闭";
        }
        String successMsg = "";
        if (successState) {
            successMsg = "成功";
        } else {
            successMsg = "失败";
        }
        Logger.verbose("SettingActivity", str + typeName + successMsg);
        SettingActivity.postToUi(new SyncResultRunnable(this, typeName, str, successMsg, this.checkBox, this.newValue, successState));
        // Only a successful request of type -4 reaches the service; nothing is sent on failure.
        if (successState && -4 == this.type) {
            Intent innerService = new Intent();
            // The album id is read from the reply's fileId for both the open and the close action.
            innerService.putExtra("album_id", resp.getLongValue("fileId"));
            innerService.setClass(activity, HttpTransmissionService.class);
            if (this.newValue) {
                innerService.setAction("_open_album_success");
            } else {
                innerService.setAction("_close_album_success");
            }
            activity.startService(innerService);
        }
    }
}
