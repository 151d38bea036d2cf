/*
 * Chrome client based on GeolocationChromeClient. After the parent's handling it forwards
 * page-load progress to WebActivity.applyScale, and when debug logging is on it logs each received
 * page title.
 */
package com.weltetia.cloud.jbox.activity;

import android.webkit.WebView;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.GeolocationChromeClient;

class WebActivityBaseChromeClient extends GeolocationChromeClient {

    final WebActivity webActivity;

    WebActivityBaseChromeClient(WebActivity mWebActivity) {
        this.webActivity = mWebActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // applyScale receives the raw progress value, which WebView reports in the range 0 to 100.
        webActivity.applyScale(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (Logger.debugEnabled) {
            Logger.log("WebActivity", "onReceivedTitle() title -->> " + title);
        }
        super.onReceivedTitle(view, title);
    }

}
