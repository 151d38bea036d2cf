/*
 * Turns on geolocation in the given WebView settings and does nothing for null.
 */
package com.weltetia.cloud.jbox.util;

import android.webkit.WebSettings;

/**
 * Web显示参数设置类
 * 
 * @Package com.weltetia.cloud.jbox.util
 * @ClassName: WebViewSettings
 */
public class WebViewSettings {
    public void enableGeolocation(WebSettings webSettings) {// 设置定位服务
        if (webSettings != null) {
            webSettings.setGeolocationEnabled(true);
        }
    }
}
