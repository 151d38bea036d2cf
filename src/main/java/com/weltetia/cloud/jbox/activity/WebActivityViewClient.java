/*
 * Web view client for WebActivity that screens every navigation. shouldOverrideUrlLoading swallows
 * links whose scheme is not http or https. At page start, handleUrl checks links on the two shop
 * domains: it opens _blank targets in an outside activity and hands .apk links to ApkDownloader,
 * stopping the web view's own load when it does either. Other loads call the activity's reloadPage
 * and store the URL as the title; each finished page calls refreshPage and clears the loaded flag
 * unless it is the login action.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.ApkDownloader;

class WebActivityViewClient extends WebViewClient {
    final WebActivity webActivity;

    WebActivityViewClient(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    /**
     * Returns true for any scheme other than http or https, compared case-sensitively, so mailto,
     * tel or custom schemes count as non-HTTP.
     */
    private boolean isNonHttpScheme(Uri uri) {
        boolean ret = false;

        String scheme = uri.getScheme();
        if (!scheme.equals("http") && !scheme.equals("https")) {
            ret = true;
            if (Logger.debugEnabled) {
                Logger.log("WebActivity", "checkUrl2() isNotIntentAvailable -->> ");
            }
        }

        return ret;
    }

    /**
     * Matches a host equal to the domain or any subdomain of it. Lowercasing with a fixed locale
     * keeps case and locale rules from changing the result. The required leading dot stops a host
     * that merely ends in the same letters from matching, and a null host, as from a URI with no
     * authority, never matches.
     */
    private static boolean isOnDomain(String host, String domain) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.US);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * Handles links on the shop hosts itself: "_blank" targets open outside the web view,
     * .apk links are downloaded. Returns true when the page load should be stopped.
     */
    private boolean handleUrl(String url) {
        boolean ret = false;

        final Uri uri = Uri.parse(url);
        Logger.error("WebActivity", " checkUrl url = " + url);
        // Only links on the two shop domains are handled here; any other URL returns false and
        // loads normally.
        if (isOnDomain(uri.getHost(), "mall.example") || isOnDomain(uri.getHost(), "store.example")) {
            UrlQuerySanitizer urlQuery = new UrlQuerySanitizer(uri.toString());
            Logger.error("WebActivity", "uri.getPath() = " + uri.getPath() + " urlQuery = "
                    + urlQuery.getParameterSet().size());
            Logger.error("WebActivity", "urlQuery.getValue(\"target\") = " + urlQuery.getValue("target"));
            // A target query value of _blank sends the link to the intent from buildBrowserIntent.
            // The negative request code means no result comes back, and a failure to start shows a
            // toast but still stops the in-page load.
            if ("_blank".equals(urlQuery.getValue("target"))) {
                Intent intent = webActivity.buildBrowserIntent(uri, true);
                try {
                    webActivity.startActivityForResult(intent, -1);
                } catch (Exception e) {
                    BaseActivity.showShortToast("跳转错误,应用无法下载");
                }
                ret = true;
                return ret;
            } else if (uri.getPath().endsWith(".apk")) {
                Logger.error("WebActivity", "uri endwith apk ");
                // The apk name is the text after the last slash, upper-cased; for example, a URL
                // ending in /app.apk gives APP.APK.
                int index = url.lastIndexOf("/");
                if (index < 0) {
                    return false;
                }
                String apkName = url.substring(index + 1).toUpperCase();
                Logger.error("WebActivity", "apkname = " + apkName);
                ApkDownloader apkDownloader = new ApkDownloader(webActivity, 5, apkName);
                apkDownloader.setUrl(5, url);
                // WebApkDownloadCallback only logs when the download finishes. Returning true
                // stops the web view from loading the .apk itself.
                apkDownloader.download(new WebApkDownloadCallback(this));
                ret = true;
                return ret;
            }
        }

        return ret;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log("WebActivity", "onPageFinished() -->> ");
        webActivity.refreshPage();
        // The loaded flag survives a finished login-action page and is cleared after any other
        // page.
        if (webActivity.loaded && !"/user/login.action".equals(Uri.parse(url).getPath())) {
            webActivity.loaded = false;
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // handleUrl runs before the parent's onPageStarted. When it claims the URL, the load is
        // stopped, and neither reloadPage nor the title update runs.
        boolean result = handleUrl(url);
        Logger.log("WebActivity", "onPageStarted() url -->> " + url + " result =" + result);
        if (result) {
            webActivity.webView.stopLoading();
        } else {
            webActivity.reloadPage();
            webActivity.title = url;
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        Logger.log("WebActivity", "onReceivedError() failingUrl -->> " + failingUrl);

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (Logger.debugEnabled) {
            Logger.log("WebActivity", "shouldOverrideUrlLoading() url -->> " + url);
        }

        final Uri uri = Uri.parse(url);
        // Returning true tells the web view the URL was handled, so such links are never loaded.
        if (isNonHttpScheme(uri)) {
            return true;
        }

        // For http and https links, reloadPage runs, and the parent's default result lets the web
        // view load the URL itself.
        webActivity.reloadPage();

        return super.shouldOverrideUrlLoading(view, url);
    }

}
