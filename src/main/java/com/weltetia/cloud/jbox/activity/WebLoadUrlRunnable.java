/*
 * Loads the activity's current url into its web view, first copying that url into the title field.
 */
package com.weltetia.cloud.jbox.activity;

class WebLoadUrlRunnable implements Runnable {

    final WebActivity activity;

    WebLoadUrlRunnable(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.title = activity.url;
        activity.webView.loadUrl(activity.url);
    }
}
