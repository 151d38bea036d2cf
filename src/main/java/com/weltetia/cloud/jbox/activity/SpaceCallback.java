/*
 * Tracks the storage quota request for SettingActivity. Progress shows a loading notice and errors
 * show a failure notice. The final response fills totalSpace and usedSpace before posting the
 * runnable that draws them.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

class SpaceCallback extends HttpCallbackAdapter {
    final SettingActivity activity;

    SpaceCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
        SettingActivity.postToUi(new LoadingTextRunnable(this));
        super.onMessage(message);
    }

    @Override
    public void onError(int code, String message) {
        SettingActivity.postToUi(new LoadFailRunnable(this));
        super.onError(code, message);
    }

    @Override
    public void onEnd(HttpResponse resp) {
        // Both fields are set before the post, so SpaceUpdateRunnable reads the new values.
        activity.totalSpace = resp.getLongValue("spaceMaxSize");
        activity.usedSpace = resp.getLongValue("spaceUseSize");
        SettingActivity.postToUi(new SpaceUpdateRunnable(this));
    }
}
