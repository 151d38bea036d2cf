/*
 * Dialog button handler that starts the given intent from the upload manager activity, whichever
 * button was pressed.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.content.Intent;

class UploadManagerIntentClickListener implements DialogInterface.OnClickListener {

    final UploadManagerActivity activity;
    private final Intent intent;

    UploadManagerIntentClickListener(UploadManagerActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(intent);
    }
}
