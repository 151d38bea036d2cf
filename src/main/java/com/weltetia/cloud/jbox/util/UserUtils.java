/*
 * Keeps the signed-in user's name, pin, password, cache size and avatar, backed by shared
 * preferences, and sends login, logout and user-setting requests. login posts the credentials, and
 * LoginCallback saves the results through the setters here; logout uses LogoutCallback to clear
 * them. Name and pin are cached in static fields that fall back to preferences while empty, while
 * the password is always read from preferences.
 */
package com.weltetia.cloud.jbox.util;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {

    /**
     * 500 * 1024 = 512000 as an int, then times 1024L as a long, which gives 524288000.
     */
    private static final Long DEFAULT_CACHE_SIZE = 500 * 1024 * 1024l;

    private static Long cacheSize = DEFAULT_CACHE_SIZE;

    private static Bitmap avatar;

    /**
     * Set by LoginCallback and LogoutCallback within this package; an empty value makes the
     * getters reload from preferences.
     */
    static String userpin;
    static String username;

    public static Bitmap getAvatar() {
        return avatar;
    }

    public static void setAvatar(Bitmap avatar) {
        UserUtils.avatar = avatar;
    }

    /**
     * Posts the type to the setting-status endpoint; for the photo type -4 the device UUID is
     * added, and SyncSettingCallback stores the reply.
     */
    public static void requestUserSetting(BaseActivity activity, int type) {
        String url = "http://api.cloudbox.example/s2c/getUserSettingStatus.html";
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("type", type);
            // -4: photo type
            if (-4 == type) {
                jsonData.put("uuId", StatisticsReportUtil.readDeviceUUID2());
                Logger.debug("UserUtils", "USER_FILE_TYPE_PHOTO == type  type = " + type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonHttpUtils.postJsonTimed(url, jsonData, new SyncSettingCallback(type, activity),
                -1L);
    }

    /**
     * Uses the name cached in memory or saved in preferences, with the password saved in
     * preferences.
     */
    public static void loginWithSavedCredentials(BaseActivity activity, HttpCallback callback) {
        login(activity, getUsername(), getPassword(), callback);
    }

    public static void login(BaseActivity activity, String username, String password,
            HttpCallback callback) {
        // The empty-field checks run only when a callback exists to receive the error; without one
        // the request is sent as it is.
        if (callback != null) {
            // A name made only of spaces counts as empty.
            if (TextUtils.isEmpty(username.trim())) {
                callback.onError(0, activity.getString(R.string.empty_username));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                callback.onError(0, activity.getString(R.string.empty_password));
                return;
            }
        }
        JSONObject data = new JSONObject();
        try {
            // The server gets the trimmed name together with device id, client name and version,
            // and channel.
            data.put("username", username.trim());
            data.put("password", password);
            data.put("deviceId", StatisticsReportUtil.getDeviceId2());
            data.put("clientName", "android");
            data.put("clientVersion", StatisticsReportUtil.getVersionName());
            // 添加partner 渠道字段
            data.put("partner", StatisticsReportUtil.getPartner());
        } catch (JSONException e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
        CommonHttpUtils.postJsonTimed("http://api.cloudbox.example/lg/login.html", data, new LoginCallback(
                username, callback, activity, password), BaseActivity.lastActiveTime);
    }

    public static void setCacheSize(Long size) {
        cacheSize = size;
    }

    /**
     * Empty names are ignored. A new name replaces the stored one and clears the stored password,
     * while the same name keeps it.
     */
    public static void saveUsername(String username) {
        if (username != null && !TextUtils.isEmpty(username)) {
            SharedPreferences prefs = BaseActivity.getPrefs();
            if (!username.equals(prefs.getString("username", ""))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("username", username);
                editor.putString("password", "");
                editor.commit();
            }
            UserUtils.username = username;
            Logger.info("UserUtils", "saved username: " + username);
        }
    }

    /**
     * Stores whether transfers are limited to Wi-Fi; isOnlyWifi reads it back.
     */
    public static void setOnlyWifi(boolean download_upload_wifi) {
        SharedPreferences prefs = BaseActivity.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_only_wifi", download_upload_wifi);
        editor.commit();
        Logger.info("UserUtils", "saved downloadandupload under wifi: ");
    }

    public static void logout(BaseActivity activity, HttpCallback callback) {
        CommonHttpUtils.postJsonTimed("http://api.cloudbox.example/s2c/loginOut.html", new JSONObject(),
                new LogoutCallback(callback), BaseActivity.lastActiveTime);
    }

    public static void savePassword(String password) {
        SharedPreferences prefs = BaseActivity.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("password", password);
        editor.commit();
        Logger.info("UserUtils", "saved password: ");
    }

    /**
     * Defaults to true when the preference was never set.
     */
    public static boolean isOnlyWifi() {
        SharedPreferences prefs = BaseActivity.getPrefs();
        boolean isWifi = prefs.getBoolean(
                "is_only_wifi", true);
        return isWifi;
    }

    /**
     * Returns the cached name, loading it from preferences when the cache is empty; an empty
     * stored name is read again on every call.
     */
    public static String getUsername() {
        String username;
        if (!TextUtils.isEmpty(UserUtils.username)) {
            username = UserUtils.username;
            Logger.info("UserUtils", "read username: " + username);
        } else {
            SharedPreferences prefs = BaseActivity.getPrefs();
            username = prefs.getString("username", "");
            UserUtils.username = username;
            Logger.info("UserUtils", "read username: " + username);
        }
        return username;
    }

    /**
     * Same cache-then-preferences lookup as getUsername, using the userpin key.
     */
    public static String getUserPin() {
        String userPin;
        if (!TextUtils.isEmpty(userpin)) {
            userPin = userpin;
            Logger.info("UserUtils", "read userpin: " + userPin);
        } else {
            SharedPreferences prefs = BaseActivity.getPrefs();
            userPin = prefs.getString("userpin", "");
            userpin = userPin;
            Logger.info("UserUtils", "read user pin: " + userPin);
        }
        return userPin;
    }

    public static String getPassword() {
        SharedPreferences prefs = BaseActivity.getPrefs();
        String password = prefs.getString("password", "");
        Logger.info("UserUtils", "read password: ");
        return password;
    }

    /**
     * Restores the default when a login response set the size to null.
     */
    public static long getCacheSize() {
        if (cacheSize == null) {
            cacheSize = DEFAULT_CACHE_SIZE;
        }
        return cacheSize;
    }
}
