/*
 * A WebView chrome client that answers every geolocation prompt by granting the requesting origin
 * access without asking the user. The grant is not kept for later visits, because the retain
 * argument is false.
 */
package com.weltetia.cloud.jbox.util;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

public class GeolocationChromeClient extends WebChromeClient {
    
    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onGeolocationPermissionsShowPrompt(java.lang.String, android.webkit.GeolocationPermissions.Callback)
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
