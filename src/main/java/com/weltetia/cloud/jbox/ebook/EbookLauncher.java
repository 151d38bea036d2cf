/*
 * Opens e-books in the separate reader app named by READER_PACKAGE. openEbook first checks that
 * the reader is installed at a high enough version; otherwise it starts an APK download. If the
 * check passes, model 1 only broadcasts an open request, model 2 opens a purchased JDEBook and
 * model 3 opens a Freebook. Both book paths read a stored cookie and fall back to the broadcast
 * when it is empty. Otherwise they pack book and user data into JSON, URL-encode it into a
 * custom-scheme URI, and start an activity limited to the reader package.
 */
package com.weltetia.cloud.jbox.ebook;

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

public class EbookLauncher {

    private static final String READER_PACKAGE = "com.weltetia.app.reader";

    private void sendOpenBroadcast(BaseActivity activity) {
        // The broadcast carries only moduleId 1 and no book data; it serves model 1 and any book
        // open that finds no cookie.
        Intent intent = new Intent("com.jdreader.interfaceBroadcastReceiver");
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", 1);
        intent.putExtras(bundle);
        activity.sendBroadcast(intent);
    }

    private void openFreeBook(BaseActivity activity, Freebook book) {
        String cookie = getCookie();
        // With no stored cookie, no payload is built and the plain open broadcast is sent instead.
        if (TextUtils.isEmpty(cookie)) {
            sendOpenBroadcast(activity);
        } else {
            JSONObject jsonObject = new JSONObject();
            // A JSONException is only printed; the intent is still sent with whatever keys were
            // put before the failure.
            try {
                jsonObject.put("bigPicUrl", book.imageUrl);// 大图标
                jsonObject.put("picUrl", book.imageUrl);// 小图标
                jsonObject.put("author", book.author);// 作者
                jsonObject.put("orderId", -1); // 订单编号
                jsonObject.put("isFreeBook", true);//是否是免费电子书订单
                jsonObject.put("bookId", book.bookId);// 书的编号
                jsonObject.put("format", book.format);// 格式
                jsonObject.put("bookType", 1);
                jsonObject.put("bookName", book.name);
                jsonObject.put("type", "24");
                jsonObject.put("channelIDKey", 1);
                jsonObject.put("userName", UserUtils.getUserPin());
                jsonObject.put("cookies", cookie);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Uri.encode escapes the JSON so that its quotes, braces and ampersands arrive as a
            // single params query value.
            Uri uri = Uri.parse("openApp.jdebook://communication?params=" + Uri.encode(jsonObject.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setPackage limits resolution to the reader app, so other apps that handle the same
            // scheme do not receive this intent or its cookie.
            intent.setPackage(READER_PACKAGE);
            // If the reader has no activity matching this intent, startActivity throws
            // ActivityNotFoundException, and this method does not catch it.
            activity.startActivity(intent);
        }
    }

    private void openBook(BaseActivity activity, JDEBook mixBook) {
        String cookie = getCookie();
        if (TextUtils.isEmpty(cookie)) {
            sendOpenBroadcast(activity);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Unlike the free-book path, a purchased book sends a separate large image, its
                // real order id, and its own format meaning and book type.
                jsonObject.put("bigPicUrl", mixBook.largeImageUrl);// 大图标
                jsonObject.put("picUrl", mixBook.imageUrl);// 小图标
                jsonObject.put("author", mixBook.author);// 作者
                jsonObject.put("orderId", mixBook.orderId);//订单编号
                jsonObject.put("bookId", mixBook.bookId);// 书的编号
                jsonObject.put("format", mixBook.formatMeaning);// 格式
                jsonObject.put("bookType", mixBook.bookType);
                jsonObject.put("bookName", mixBook.name);
                jsonObject.put("type", "24");
                jsonObject.put("channelIDKey", 1);
                jsonObject.put("userName", UserUtils.getUserPin());
                jsonObject.put("cookies", cookie);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Uri uri = Uri.parse("openApp.jdebook://communication?params=" + Uri.encode(jsonObject.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(READER_PACKAGE);
            activity.startActivity(intent);
        }
    }

    /**
     * Reads the cookie from the app preferences; any exception while reading yields an empty
     * string, which both book paths treat as no cookie.
     */
    public String getCookie(){
        String cookie = "";
        try {
            cookie = JDBoxApplication.getPrefs().getString("music_cookie", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }

    public void openEbook(BaseActivity activity, Object item, int model) {
        PackageInfo packageInfo=null;
        try {
            // getPackageInfo throws NameNotFoundException when the reader is absent, which leaves
            // packageInfo null so the download branch runs.
            packageInfo = activity.getPackageManager().getPackageInfo(READER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if(Logger.debugEnabled){
                e.printStackTrace();
            }
        }
        // The reader app must be installed at version 17 or later, otherwise offer its download
        if (null != packageInfo && packageInfo.versionCode >= 17) {
            // item must match the model: a JDEBook for 2 and a Freebook for 3, or the cast throws
            // ClassCastException. Model 1 never reads item, so callers pass null.
            switch (model){
                case 1:
                    sendOpenBroadcast(activity);
                    break;
                case 2:
                    openBook(activity, (JDEBook) item);
                    break;
                case 3:
                    openFreeBook(activity, (Freebook) item);
                    break;
                default:
                    // An unknown model only logs an error; nothing is opened or downloaded.
                    Logger.error("EbookUtils", "startLeBook model error");
                    break;
            }
        } else {
            new ApkDownloader(activity,1).download(null);
        }
    }
}
