/*
 * Stores the server's sync setting for one content type in preferences: -2 music, -3 books, -4
 * photos; other types are ignored.
 */
package com.weltetia.cloud.jbox.util;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.log.Logger;

/**
 * 获取设置状态响应类
 */
class SyncSettingCallback extends HttpCallbackAdapter {

    private final int type;

    private final BaseActivity activity;

    SyncSettingCallback(int type, BaseActivity activity) {
        super();
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.debug("UserUtils", msg);
        // For photos, an error that carries code 200 is stored as sync off.
        if (type == -4 && 200 == code) {
            activity.putBooleanPref("is_photo_sync", false);
        }
    }

    @Override
    public void onEnd(HttpResponse rsp) {
        // The single status flag is written to the preference key that type selects.
        boolean status = rsp.optBoolean("status");
        switch (type) {
            case -2://音乐
                activity.putBooleanPref("is_music_sync", status);
                break;
            case -3://书籍
                activity.putBooleanPref("is_book_sync", status);
                break;
            case -4://照片
                activity.putBooleanPref("is_photo_sync", status);
                break;
            default:// 无
                break;
        }
    }

}
