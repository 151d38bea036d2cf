/*
 * Exits the app when the mandatory-upgrade dialog closes without its button being pressed. After a
 * press, it resets UpgradeManager.updateConfirmed to false so the next dialog starts unconfirmed.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.JDBoxApplication;

class UpgradeDismissListener implements DialogInterface.OnDismissListener {
    final UpgradeDialogRunnable dialogRunnable;

    UpgradeDismissListener(UpgradeDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!UpgradeManager.updateConfirmed) {
            JDBoxApplication.getInstance().exitApp();
        }
        else {
            UpgradeManager.updateConfirmed = false;
        }
    }
}
