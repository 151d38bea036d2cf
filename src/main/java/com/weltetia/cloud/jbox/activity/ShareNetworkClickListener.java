/*
 * Dialog button that starts the intent it was given from the share-upload activity.
 * UploadShareFileListener builds that intent for the settings screen when NetUtils.isOnlyWifiMode
 * returns true.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ShareNetworkClickListener implements DialogInterface.OnClickListener {

    final UploadShareFileListener listener;
    private final Intent intent;

    ShareNetworkClickListener(UploadShareFileListener listener, Intent intent) {
        this.listener = listener;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.startActivity(intent);
    }
}
