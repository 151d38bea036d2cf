/*
 * Handles the logout response: on success it clears cookies, the cached name and pin and the
 * stored password, then passes the response to the callback if one is given.
 */
package com.weltetia.cloud.jbox.util;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.log.Logger;

class LogoutCallback extends HttpCallbackAdapter {

    private final HttpCallback callback;

    LogoutCallback(HttpCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        // getUsername may read preferences here, since no name is cached after a logout.
        Logger.warn("UserUtils", UserUtils.getUsername() + " logout error");
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    @Override
    public void onEnd(HttpResponse rsp) {
        Logger.warn("UserUtils", UserUtils.getUsername() + " logout success");
        CommonHttpUtils.clearCookie();
        // The stored username preference is kept, so getUsername afterwards reloads it from
        // preferences.
        UserUtils.username = "";
        UserUtils.userpin = "";
        UserUtils.savePassword("");
        if (callback != null) {
            callback.onEnd(rsp);
        }
    }

    @Override
    public void onMessage(String msg) {
        Logger.warn("UserUtils", UserUtils.getUsername() + " start logout now");
        if (callback != null) {
            callback.onMessage(msg);
        }
    }
}
