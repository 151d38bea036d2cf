/*
 * Holds request arguments so that CommonHttpUtils.sendFormRequest runs later, on the thread
 * executing this Runnable. It is the form-request counterpart of DownloadTaskRunnable.
 */
package com.weltetia.cloud.jbox.http;

import org.json.JSONObject;

class UploadTaskRunnable implements Runnable {
    private final String url;
    private final String name;
    private final JSONObject params;
    private final HttpCallback callback;
    private final long time;

    UploadTaskRunnable(String url, String name, JSONObject params, HttpCallback callback, long time) {
        this.url = url;
        this.name = name;
        this.params = params;
        this.callback = callback;
        this.time = time;
    }

    @Override
    public void run() {
        CommonHttpUtils.sendFormRequest(this.url, this.name, this.params, this.callback, this.time);
    }
}
