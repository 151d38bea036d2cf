/*
 * Handles the reply to the created-cloud-album request. On success it stores the response text in
 * the app preferences under "cloud_flag" and passes the response to
 * HttpTransmissionService.handleCreatedCloudAlbum with true. On error it only logs.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.json.HttpResponse;

class CloudAlbumCallback extends HttpCallbackAdapter {
    final HttpTransmissionService service;

    CloudAlbumCallback(HttpTransmissionService service) {
        this.service = service;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.log("HttpTransmissionService", "getCreatedCloudAlbum() error");
    }

    @Override
    public void onEnd(HttpResponse response) {
        // The value is saved before the response is handled. SharedPreferences commit() writes
        // synchronously, so the stored copy is in place before handling begins.
        JDBoxApplication.getPrefs().edit().putString("cloud_flag", response.toString()).commit();
        HttpTransmissionService.handleCreatedCloudAlbum(response, true);
    }

    @Override
    public void onMessage(String msg) {
    }
}
