/*
 * Holds the arguments of one timed request, so that CommonHttpUtils.sendRequestTimed can run later
 * on whichever thread executes this Runnable.
 */
package com.weltetia.cloud.jbox.http;

import org.json.JSONObject;

class DownloadTaskRunnable implements Runnable {
    private final String url;
    private final String name;
    private final JSONObject params;
    private final HttpCallback callback;
    private final long time;

    DownloadTaskRunnable(String url, String name, JSONObject params, HttpCallback callback, long time) {
        this.url = url;
        this.name = name;
        this.params = params;
        this.callback = callback;
        this.time = time;
    }

    @Override
    public void run() {
        // The request runs on the thread calling run(), not on the thread that built this task.
        CommonHttpUtils.sendRequestTimed(this.url, this.name, this.params, this.callback, this.time);
    }
}
