/*
 * Refreshes the upload-path chooser after each message. It shows the no-file layout when the
 * activity's file list loader reports zero entries and hides it otherwise. A message with what 2
 * also shows the upload_unselect_msg string as a short toast.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weltetia.cloud.jbox.R;

class ChooseUploadPathHandler extends Handler{
    final ChooseUploadPathActivity activity;

    ChooseUploadPathHandler(ChooseUploadPathActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.fileListLoader.getCount() == 0) {
            activity.noFileLayout.setVisibility(View.VISIBLE);
        } else {
            activity.noFileLayout.setVisibility(View.GONE);
        }
        // Other what values only do the empty-list check above.
        if (msg.what == 2) {
            ChooseUploadPathActivity.showShortToast(activity.getResources().getString(R.string.upload_unselect_msg));
        }
    }
}
