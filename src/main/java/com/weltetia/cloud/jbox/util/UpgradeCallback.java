/*
 * Handles the server's upgrade-check reply. Failure is reported through UpgradeManager on onError,
 * when there is no current activity, or when the upgrade code, url or size is missing. When the
 * installed versionCode is already at least the offered one, it reports no update. Otherwise it
 * posts an UpgradeDialogRunnable to the UI thread with the reply's values and the saved version,
 * and that runnable shows the prompt. It also sets UpgradeManager.upgradeMessage, which the dialog
 * uses as its text.
 */
package com.weltetia.cloud.jbox.util;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.json.HttpResponse;

class UpgradeCallback extends HttpCallbackAdapter {
    private final ResultCallback listener;

    UpgradeCallback(ResultCallback listener) {
        this.listener = listener;
    }

    /* (non-Javadoc)
     * @see com.weltetia.cloud.jbox.http.HttpCallbackAdapter#onError(int, java.lang.String)
     */
    @Override
    public void onError(int errorCode, String errorInfo) {
        UpgradeManager.postUpgradeFailed(listener);
    }

    /* (non-Javadoc)
     * @see com.weltetia.cloud.jbox.http.HttpCallbackAdapter#onMessage(java.lang.String)
     */
    @Override
    public void onMessage(String msg) {
    }

    /* (non-Javadoc)
     * @see com.weltetia.cloud.jbox.http.HttpCallbackAdapter#onEnd(com.weltetia.cloud.jbox.model.HttpResponse)
     */
    @Override
    public void onEnd(HttpResponse response) {
        final BaseActivity app = JDBoxApplication.currentActivity;
        if (app == null) {
            UpgradeManager.postUpgradeFailed(listener);
            return;
        }

        final Integer upgradeCode = response.getInteger("upgrade");
        if (upgradeCode == null) {
            UpgradeManager.postUpgradeFailed(listener);
            return;
        }

        Integer versionCode = response.getInteger("versionCode");
        String apkUrl = response.getString("url");

        if (TextUtils.isEmpty(apkUrl)) {
            UpgradeManager.postUpgradeFailed(listener);
            return;
        }

        // Cleared first so that a reply rejected below leaves no message from an earlier check.
        UpgradeManager.upgradeMessage = null;
        Long apkSize = response.getLong("size");
        if (apkSize == null) {
            UpgradeManager.postUpgradeFailed(listener);
            return;
        }
        // Set only once the required fields are present. Because it is non-empty, the dialog uses
        // it instead of its default messages.
        UpgradeManager.upgradeMessage = JDBoxApplication.getInstance().getString(R.string.upgrade_tip);
        if (Logger.debugEnabled) {
            Logger.debug("JboxUtils", "upgradeCode:" + upgradeCode + " --> versionCode:" + versionCode + " --> url:" + apkUrl + " ---> size:" + apkSize
                    + " --->chages:" + UpgradeManager.upgradeMessage);
        }

        // A missing versionCode counts as 1, so any installed build at version 1 or above reports
        // no update.
        final Integer versionCodeValue = versionCode != null ? versionCode.intValue() : Integer.valueOf(1);

        final SharedPreferences preferences = BaseActivity.getPrefs();
        // The value UpgradeClickListener stored under saved_version, or 1 if nothing was stored.
        final int savedVersion = preferences.getInt("saved_version", 1);

        PackageManager pm = app.getPackageManager();
        PackageInfo pi;
        int currentVersion;
        try {
            pi = pm.getPackageInfo(app.getPackageName(), 0);
            currentVersion = pi.versionCode;
        } catch (NameNotFoundException e) {
            if (Logger.errorEnabled) {
                e.printStackTrace();
            }
            UpgradeManager.postUpgradeFailed(listener);
            return;
        }

        // For example, installed 12 with 12 offered reports no update, while 13 offered goes on to
        // the dialog.
        if (currentVersion >= versionCodeValue) {
            UpgradeManager.postNoUpdate(listener);
            return;
        }

        // The same version is passed twice, once boxed and once as int.
        BaseActivity.postToUi(new UpgradeDialogRunnable(this, app, listener, upgradeCode, savedVersion, versionCodeValue, apkSize,
                preferences, apkUrl, versionCodeValue));
        return;
    }

}
