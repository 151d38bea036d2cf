/*
 * HTTP callback for the settings screen that, once the response arrives, passes its userPhotoUrl
 * value to a BitmapLoader built on activity.handler; progress messages and errors are dropped.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.util.BitmapLoader;

class AvatarCallback extends HttpCallbackAdapter {
    final SettingActivity activity;

    AvatarCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onEnd(HttpResponse resp) {
        new BitmapLoader(activity.handler).load(resp.getStringValue("userPhotoUrl"));
    }
}
