/*
 * Makes WebActivity's progress bar visible again, and skips the call when the progressBar field is
 * null.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class WebShowProgressRunnable implements Runnable {

    final WebActivity activity;

    WebShowProgressRunnable(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
