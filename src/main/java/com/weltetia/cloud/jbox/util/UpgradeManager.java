/*
 * Coordinates the upgrade check. checkUpgrade hands an UpgradeCheckRunnable to
 * DeviceRegister.execute. requestUpgradeInfo then posts the platform and OS version to the update
 * server with an UpgradeCallback. The dialog classes later call back here to install or download.
 * Results reach the ResultCallback through runnables posted to the UI thread. upgradeMessage and
 * updateConfirmed are static state shared by the callback, dialog and listener classes.
 */
package com.weltetia.cloud.jbox.util;

import android.content.Intent;
import android.net.Uri;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.log.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeManager {
    static String upgradeMessage = null;
    static boolean updateConfirmed = false;

    public static void checkUpgrade(ResultCallback listener) {
        DeviceRegister.execute(new UpgradeCheckRunnable(listener));
    }

    /**
     * Closes the progress indicator first, then hands the url, version and expected size to
     * ApkDownloader. showToast is passed on to the NetworkChangeCallback.
     */
    static void downloadUpdate(BaseActivity app, String apkUrl, long apkSize, int versionCode, ResultCallback listener, boolean showToast) {
        postCloseProgress(listener);

        ApkDownloader downloader = new ApkDownloader(app, 3);
        downloader.setVersion(versionCode);
        downloader.setUrl(3, apkUrl);
        downloader.setTotalSize(apkSize);

        downloader.download(new NetworkChangeCallback(showToast, listener));
    }

    /**
     * Looks for Jbox<version>.apk in the jbox folder, for example version 5 gives Jbox5.apk. It
     * launches the package installer only if the file's length equals apkSize exactly. Returns
     * false when it started the installer, and true when a download is still needed.
     */
    static boolean tryInstallExisting(ResultCallback listener, long apkSize, int version) {
        boolean needDownload = true;

        File apk = new File(new StringBuilder(String.valueOf(FileUtils.getJboxDir())).append("/").append("Jbox").append(version).append(".apk").toString());
        if (apk.exists() && apk.length() - apkSize == 0) {
            postCloseProgress(listener);

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            JDBoxApplication.currentActivity.startActivity(intent);
            FileStoreAcitivity.firstRun = true;

            needDownload = false;
        }

        return needDownload;
    }

    static void requestUpgradeInfo(ResultCallback listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("platform", StatisticsReportUtil.getOsName());
            params.put("osVersion", StatisticsReportUtil.getOsVersion());
        } catch (JSONException e) {
            if (Logger.errorEnabled) {
                e.printStackTrace();
            }
            // If the JSON cannot be built, no request is sent and the listener is never called.
            return;
        }

        CommonHttpUtils.postJson("http://updates.example/cui/findByPlatform.html", params, new UpgradeCallback(listener));
    }

    /**
     * Each post method wraps the listener in its own runnable and runs it on the UI thread through
     * BaseActivity.postToUi.
     */
    static void postUpgradeFailed(ResultCallback listener) {
        BaseActivity.postToUi(new ZeroCodeRunnable(listener));
    }

private static void postCloseProgress(ResultCallback listener) {

    BaseActivity.postToUi(new OneCodeRunnable(listener));
}

    static void postNoUpdate(ResultCallback listener) {

        BaseActivity.postToUi(new TwoCodeRunnable(listener));
    }

}
