/*
 * Turns each download the web page starts into an ACTION_VIEW intent for its URL, so whichever app
 * handles that link opens it; the user agent, disposition, MIME type and length are not passed on.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.weltetia.cloud.jbox.BaseActivity;

/**
 * Hands a download link of the page to the browser.
 */
class WebViewDownloadListener implements DownloadListener {

    final WebViewActivity activity;

    WebViewDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        BaseActivity.startActivityForResultSafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), -1);
    }
}
