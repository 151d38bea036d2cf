/*
 * Shows the waiting dialog, then sends the delete parameters as a timed JSON POST using the
 * activity's request timeout. The reply goes to a DisplayPhotoDeleteCallback, which reaches the
 * activity again through this runnable's listener.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.http.CommonHttpUtils;

import org.json.JSONObject;

class DisplayPhotoDeleteRunnable implements Runnable {
    private final JSONObject params;
    final DisplayPhotoDeleteClickListener listener;

    DisplayPhotoDeleteRunnable(DisplayPhotoDeleteClickListener listener, JSONObject params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        DisplayPhotoActivity.showTipDialog(listener.activity);
        CommonHttpUtils.postJsonTimed("http://storage.example/s2c/delete.html", params, new DisplayPhotoDeleteCallback(this),
                DisplayPhotoActivity.requestTimeout);
    }
}
