/*
 * Binds the download-app dialog to one activity. Only the positive button leads to the download
 * page; every other button returns without acting.
 */
package com.weltetia.cloud.jbox.http;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.weltetia.cloud.jbox.BaseActivity;

class DownloadAppDialogListener extends DownloadAppAction {
    private final BaseActivity activity;

    DownloadAppDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // -1 is DialogInterface.BUTTON_POSITIVE. The negative (-2) and neutral (-3) buttons
            // fall through to default and are ignored.
            case -1:
                openOfficialWebsite(this.activity);
                return;
            default:
                return;
        }
    }

    // Consumes every key event so the dialog cannot be dismissed by keys.
    @Override
    public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
        return true;
    }
}
