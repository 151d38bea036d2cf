/*
 * Dialog button listener that reports the upgrade as failed to the callback through
 * UpgradeManager.postUpgradeFailed, whichever button is clicked.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {

    final UpgradeDialogRunnable controller;
    private final ResultCallback callback;

    UpdateCancelListener(UpgradeDialogRunnable controller, ResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        UpgradeManager.postUpgradeFailed(callback);
    }
}
