/*
 * Dialog click listener that calls showDownloadProgress on SearchableActivity, whatever button
 * index it receives.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final SearchableActivity activity;

    ReloadClickListener(SearchableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDownloadProgress();
    }
}
