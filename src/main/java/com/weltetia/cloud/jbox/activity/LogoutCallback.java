/*
 * Routes the logout request's outcome back to the SettingActivity that owns the clicked listener:
 * failure calls onLogoutError and completion calls onLogoutSuccess. Progress messages are left to
 * the adapter's default.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

class LogoutCallback extends HttpCallbackAdapter {
    final LogoutClickListener listener;

    LogoutCallback(LogoutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.activity.onLogoutError();
    }

    @Override
    public void onEnd(HttpResponse resp) {
        listener.activity.onLogoutSuccess();
    }
}
