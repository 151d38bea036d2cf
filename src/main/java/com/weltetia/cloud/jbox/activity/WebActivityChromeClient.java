/*
 * Plain WebChromeClient version of the same behaviour. Each progress update goes to
 * WebActivity.applyScale after the default handling, and page titles are logged when debug logging
 * is on before going to the default handler.
 */
package com.weltetia.cloud.jbox.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.weltetia.cloud.jbox.log.Logger;

class WebActivityChromeClient extends WebChromeClient {

    final WebActivity webActivity;

    WebActivityChromeClient(WebActivity mWebActivity) {
        this.webActivity = mWebActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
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
