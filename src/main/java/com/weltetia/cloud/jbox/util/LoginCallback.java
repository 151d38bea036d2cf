/*
 * Handles the login response. On success it stores sync flags, pin, cache size and root folder id,
 * records the user and password, then calls the caller's callback and asks for the photo sync
 * setting. Errors and progress messages are logged and passed on to the callback when one is
 * given.
 */
package com.weltetia.cloud.jbox.util;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.log.Logger;

class LoginCallback extends HttpCallbackAdapter {

    private final HttpCallback callback;

    private final BaseActivity activity;

    private final String username;

    private final String password;

    LoginCallback(String username, HttpCallback callback, BaseActivity activity,
                  String password) {
        super();
        this.username = username;
        this.callback = callback;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.warn("UserUtils", username + " login error");
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    @Override
    public void onEnd(HttpResponse rsp) {
        Logger.warn("UserUtils", username + " login success");
        Long singleFileMaxSize = rsp.getLong("singleFileMaxSize");
        Long rootFileId = rsp.getLong("rootFileId");
        Boolean musicStatus = rsp.getBoolean("musicStatus");
        Boolean ebookStatus = rsp.getBoolean("ebookStatus");
        String pin = rsp.getString("pin");
        // Flags missing from the response leave the earlier preference values as they were.
        if (musicStatus != null) {
            activity.putBooleanPref("is_music_sync", musicStatus);
        }
        if (ebookStatus != null) {
            activity.putBooleanPref("is_book_sync", ebookStatus);
        }
        if (pin != null) {
            activity.putStringPref("userpin", pin);
        }
        // A missing size is stored as null, and getCacheSize then falls back to the default.
        UserUtils.setCacheSize(singleFileMaxSize);
        Logger.debug("UserUtils", "rootFileId = " + rootFileId + " musicStatus = " + musicStatus
                + " ebookStatus = " + ebookStatus);
        JDFile.realRootId = rootFileId;
        JDBoxApplication.getPrefs().edit().putLong("really_root_id", rootFileId).commit();
        UserUtils.username = username;
        UserUtils.userpin = pin;

        // saveUsername clears the stored password when the name changes, so savePassword has to
        // come after it to keep the new password.
        UserUtils.saveUsername(username);
        UserUtils.savePassword(password);
        if (callback != null) {
            callback.onEnd(rsp);
        }
        // 请求照片同步状态
        UserUtils.requestUserSetting(activity, -4);
    }

    @Override
    public void onMessage(String msg) {
        Logger.warn("UserUtils", username + " start login now");
        if (callback != null) {
            callback.onMessage(msg);
        }
    }
}
