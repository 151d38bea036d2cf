/*
 * Hands the user off to a separate music app. openMusicApp first looks the app up by package. If
 * the app is absent it starts an APK download, and if it is installed below version code 9 it only
 * launches the app. Otherwise it acts on the action code: 1 sends a broadcast with type 30, and 2
 * sends the selected order. Sending an order needs a stored music cookie, and without one it falls
 * back to the type 30 broadcast. The order is packed as JSON, URI-encoded into a params query on a
 * custom-scheme URI, and broadcast only to the app's package.
 */
package com.weltetia.cloud.jbox.emusic;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.ApkDownloader;
import com.weltetia.cloud.jbox.util.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicAppLauncher {

    /**
     * The broadcast carries only an extras bundle with type 30 and no song data.
     */
    private static void sendMusicBroadcast(BaseActivity activity) {
        Intent i = new Intent("com.jdmusic.interfaceBroadcastReceiver");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 30);
        i.putExtras(bundle);
        activity.sendBroadcast(i);
    }

    private void sendOrderToMusicApp(BaseActivity activity, EMusicItem e) {
        String cookie = getMusicCookie();
        // With no cookie, no order data is sent and only the type 30 broadcast goes out.
        if (TextUtils.isEmpty(cookie)) {
            sendMusicBroadcast(activity);
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("orderId", e.orderId);
                obj.put("orderTime", e.orderTime);
                obj.put("musicId", e.musicId);
                obj.put("musicName", e.musicName);
                obj.put("singerName", e.singerName);
                obj.put("picUrl", e.picUrl);
                obj.put("price", e.price);
                obj.put("itemType", e.itemType);
                obj.put("type", 31);
                obj.put("userName", UserUtils.getUserPin());
                obj.put("cookies", cookie);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            // Encoding the JSON keeps its quotes, braces and spaces from breaking the URI query.
            String uriStr = "openApp.jdmusic://communication?params=" + Uri.encode(obj.toString());
            Uri uri = Uri.parse(uriStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.weltetia.app.music");
            // The intent is sent as a broadcast, not started as an activity, even though it
            // carries the VIEW action, and setPackage limits delivery to the music app.
            activity.sendBroadcast(intent);
        }
    }

    public String getMusicCookie() {
        // Returns empty when the key is missing or reading the preferences throws.
        String cookie = "";
        try {
            cookie = JDBoxApplication.getPrefs().getString("music_cookie", "");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cookie;
    }

    public void openMusicApp(BaseActivity baseActivity, EMusicItem item, int action) {
        PackageInfo pi = null;
        try {
            pi = baseActivity.getPackageManager().getPackageInfo("com.weltetia.app.music", 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }

        if (pi != null) {
            // Versions below 9 are only launched, so the action and item are ignored.
            if (pi.versionCode < 9) {
                PackageManager packageManager = baseActivity.getBaseContext().getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.weltetia.app.music");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivity(intent);
            } else {
                // Any action other than 1 or 2 does nothing.
                switch (action) {
                case 1:
                    sendMusicBroadcast(baseActivity);
                    break;
                case 2:
                    sendOrderToMusicApp(baseActivity, item);
                    break;
                }
            }
        } else {
            new ApkDownloader(baseActivity, 4).download(null);
        }
    }
}
