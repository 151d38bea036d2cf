package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class UploadShareFileHandler extends Handler {

    final UploadShareFileActivity activity;

    UploadShareFileHandler(UploadShareFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 1 is handled; any other message is ignored.
        switch (msg.what) {
            case 1: {
                // Not logged in: open the login screen and come back with the share request code
                Intent intent = new Intent(activity, LoginActivity.class);
                // The extra and the request code carry the same value, so keep them in step.
                intent.putExtra("share.extra", 8964);
                activity.startActivityForResult(intent, 8964);
            }
        }
    }
}
