/*
 * Shows the upgrade prompt on the UI thread and chooses it by the server's upgrade code. Code 301
 * gives an optional confirm dialog with UpdateConfirmListener and UpdateCancelListener. Code 302
 * gives a single-button dialog: its click installs or downloads, and its dismissal exits the app
 * unless that click came first. Any other code reports failure. A message already in
 * UpgradeManager.upgradeMessage is kept; otherwise each case stores its own default text there.
 */
package com.weltetia.cloud.jbox.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

class UpgradeDialogRunnable implements Runnable {
    private final Long apkSize;
    private final Integer versionCode;
    private final String apkUrl;
    private final int versionCodeValue;
    private final Integer upgradeCode;
    private final BaseActivity app;
    private final int savedVersion;
    private final ResultCallback listener;
    private final SharedPreferences preferences;
    final UpgradeCallback callback;

    /**
     * versionCodeValue2 holds the version as a boxed Integer and versionCodeValue holds the same
     * value as an int.
     */
    UpgradeDialogRunnable(UpgradeCallback callback, BaseActivity app, ResultCallback listener, Integer upgradeCode, int savedVersion,
            Integer versionCodeValue2, Long apkSize, SharedPreferences preferences, String apkUrl, int versionCodeValue) {
        this.callback = callback;
        this.app = app;
        this.listener = listener;
        this.upgradeCode = upgradeCode;
        this.savedVersion = savedVersion;
        this.versionCode = versionCodeValue2;
        this.apkSize = apkSize;
        this.preferences = preferences;
        this.apkUrl = apkUrl;
        this.versionCodeValue = versionCodeValue;
    }

    @Override
    public void run() {
        if (app == null) {
            UpgradeManager.postUpgradeFailed(listener);
            return;
        }

        // Switching unboxes upgradeCode; UpgradeCallback never posts this runnable with a null
        // code.
        switch (upgradeCode) {
        case 301:
            if (TextUtils.isEmpty(UpgradeManager.upgradeMessage)) {
                UpgradeManager.upgradeMessage = app.getString(R.string.software_need_update_msg);
            }
            DialogHelper.showConfirmDialog(app, UpgradeManager.upgradeMessage,
                    new UpdateConfirmListener(this, savedVersion, versionCode, listener, apkSize, preferences, app, apkUrl, versionCodeValue),
                    new UpdateCancelListener(this, listener));
            break;

        case 302:
            if (TextUtils.isEmpty(UpgradeManager.upgradeMessage)) {
                UpgradeManager.upgradeMessage = app.getString(R.string.software_must_update_msg);
            }
            // The dismiss listener goes on the dialog that showSingleButtonDialog returns. It
            // reads updateConfirmed, which the button's click handler sets.
            DialogHelper
                    .showSingleButtonDialog(
                            app,
                            UpgradeManager.upgradeMessage,
                            new UpgradeClickListener(this, savedVersion, versionCode, listener, apkSize, preferences, app, apkUrl, versionCodeValue))
                    .setOnDismissListener(new UpgradeDismissListener(this));
            break;

        default:
            UpgradeManager.postUpgradeFailed(listener);
            break;
        }
    }
}
