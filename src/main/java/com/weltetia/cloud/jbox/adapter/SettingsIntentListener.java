/*
 * OK-button handler for the only-wifi warning shown by openFile; it starts the prebuilt intent,
 * which openFile aims at SettingActivity, through the host activity.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;
import android.content.Intent;

class SettingsIntentListener implements DialogInterface.OnClickListener {

    private final Intent intent;
    final FileListAdapter2 adapter;

    SettingsIntentListener(FileListAdapter2 adapter2, Intent intent) {
        adapter = adapter2;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.activity.startActivity(intent);
    }
}
