/*
 * Dialog button handler that launches the stored intent through the file store activity; the
 * dialog and button index are ignored, so every button wired to it does the same.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.content.Intent;

class IntentDialogListener implements DialogInterface.OnClickListener {

    private final Intent intent;
    final FileStoreAcitivity activity;

    IntentDialogListener(FileStoreAcitivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(intent);
    }

}
