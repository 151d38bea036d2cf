/*
 * Confirm-button listener for the upgrade dialog. It compares the current and latest versions to
 * decide whether to call UpgradeManager.downloadUpdate with the stored activity, URL, timestamp
 * and mode.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.weltetia.cloud.jbox.BaseActivity;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final UpgradeDialogRunnable controller;
    private final int currentVersion;
    private final Integer latestVersion;
    private final ResultCallback callback;
    private final Long timestamp;
    private final SharedPreferences preferences;
    private final BaseActivity downloadInfo;
    private final String url;
    private final int mode;

    UpdateConfirmListener(UpgradeDialogRunnable controller, int currentVersion, Integer latestVersion, ResultCallback callback, Long timestamp,
                          SharedPreferences preferences, BaseActivity downloadInfo, String url, int mode) {
        this.controller = controller;
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
        this.callback = callback;
        this.timestamp = timestamp;
        this.preferences = preferences;
        this.downloadInfo = downloadInfo;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        boolean shouldUpdate = true;
        // Comparing the int with the Integer unboxes latestVersion, so this is a value comparison.
        // When the versions match, the result of tryInstallExisting decides whether the download
        // still runs.
        if (currentVersion == latestVersion) {
            shouldUpdate = UpgradeManager.tryInstallExisting(callback, timestamp, latestVersion);
        } else {
            // When the versions differ, the latest version is committed under "saved_version" in
            // the given preferences, and the download always follows.
            SharedPreferences.Editor e = preferences.edit();
            e.putInt("saved_version", latestVersion);
            e.commit();
        }
        if (shouldUpdate) {
            UpgradeManager.downloadUpdate(downloadInfo, url, timestamp, mode, callback, false);
        }
    }
}
