/*
 * Button handler of the mandatory-upgrade dialog. It first marks the update as confirmed, so
 * UpgradeDismissListener does not exit the app. It then either installs a matching APK already in
 * the jbox folder, or stores the version in preferences and starts a download.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.weltetia.cloud.jbox.BaseActivity;

class UpgradeClickListener implements DialogInterface.OnClickListener {
    private final int savedVersion;
    private final Integer upgradeCode;
    private final ResultCallback listener;
    private final Long apkSize;
    private final SharedPreferences preferences;
    private final BaseActivity app;
    private final String apkUrl;
    private final int versionCode;
    final UpgradeDialogRunnable dialogRunnable;

    UpgradeClickListener(UpgradeDialogRunnable dialogRunnable, int savedVersion, Integer upgradeCode, ResultCallback listener, Long apkSize,
            SharedPreferences preferences, BaseActivity app, String apkUrl, int versionCode) {
        this.dialogRunnable = dialogRunnable;
        this.savedVersion = savedVersion;
        this.upgradeCode = upgradeCode;
        this.listener = listener;
        this.apkSize = apkSize;
        this.preferences = preferences;
        this.app = app;
        this.apkUrl = apkUrl;
        this.versionCode = versionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpgradeManager.updateConfirmed = true;

        boolean noUpdateFile = true;

        // An existing APK is tried only when the stored version matches. tryInstallExisting
        // returns true when it found no file of the expected size, and the download still runs.
        if (savedVersion == upgradeCode) {
            noUpdateFile = UpgradeManager.tryInstallExisting(listener, apkSize, upgradeCode);
        }
        else {
            // commit writes synchronously, so the value is stored before the download starts.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("saved_version", upgradeCode);
            editor.commit();
        }

        if (noUpdateFile) {
            UpgradeManager.downloadUpdate(app, apkUrl, apkSize, versionCode, listener, true);
        }
    }
}
