/*
 * Hides WebActivity's progress bar with GONE, so it also frees its layout space; a null progress
 * bar is skipped.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class WebHideProgressRunnable implements Runnable {

    final WebActivity activity;

    WebHideProgressRunnable(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

}
