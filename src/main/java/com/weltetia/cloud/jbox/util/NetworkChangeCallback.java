/*
 * When a download finishes, exits the app if constructed with isWifi true; otherwise reports the
 * upgrade as failed to the callback through UpgradeManager.
 */
package com.weltetia.cloud.jbox.util;

import com.weltetia.cloud.jbox.JDBoxApplication;

class NetworkChangeCallback implements DownloadCallback {

    private final boolean isWifi;
    private final ResultCallback callback;

    NetworkChangeCallback(boolean isWifi, ResultCallback callback) {
        this.isWifi = isWifi;
        this.callback = callback;
    }

    @Override
    public void onDownloadFinished() {
        if (isWifi) {
            JDBoxApplication.getInstance().exitApp();
        } else {
            UpgradeManager.postUpgradeFailed(callback);
        }
    }
}
