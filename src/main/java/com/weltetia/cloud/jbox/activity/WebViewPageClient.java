/*
 * Web view client for WebViewActivity that ties its progress indicator to page loading.
 * showProgress runs after each page starts and hideProgress after each page finishes, both after
 * the default handling.
 */
package com.weltetia.cloud.jbox.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageClient extends WebViewClient {

    final WebViewActivity activity;

    WebViewPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewActivity.hideProgress(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewActivity.showProgress(activity);
    }

}
