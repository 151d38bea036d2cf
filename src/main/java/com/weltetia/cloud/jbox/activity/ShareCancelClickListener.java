/*
 * Click listener that closes ShareDialogActivity, without sharing anything, when its view is
 * tapped.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class ShareCancelClickListener implements View.OnClickListener {
    final ShareDialogActivity activity;

    ShareCancelClickListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
