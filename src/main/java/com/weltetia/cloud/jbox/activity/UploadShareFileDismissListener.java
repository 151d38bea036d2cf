/*
 * Finishes the share-upload activity whenever its dialog is dismissed, by any means.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

class UploadShareFileDismissListener implements DialogInterface.OnDismissListener {

    final UploadShareFileActivity activity;

    UploadShareFileDismissListener(UploadShareFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
