/*
 * Download callback for .apk files started from the web view. When a download finishes it only
 * writes an error-level log line that includes WebActivity.getErrorLine's text for a new
 * Exception.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DownloadCallback;

class WebApkDownloadCallback implements DownloadCallback {

    final WebActivityViewClient client;

    WebApkDownloadCallback(WebActivityViewClient client) {
        this.client = client;
    }

    @Override
    public void onDownloadFinished() {
        Logger.error("WebActivity", "apk is downloaded onFinish " + WebActivity.getErrorLine(new Exception()));

    }
}
