/*
 * Holds request arguments so that EbookHttpUtils.sendRequest runs later, on the thread executing
 * this Runnable, with the url, name, params, callback and time given at construction.
 */
package com.weltetia.cloud.jbox.http;

import org.json.JSONObject;

class SignTaskRunnable implements Runnable {
    private final String url;
    private final String name;
    private final JSONObject params;
    private final HttpCallback callback;
    private final long time;

    SignTaskRunnable(String url, String name, JSONObject params, HttpCallback callback, long time) {
        this.url = url;
        this.name = name;
        this.params = params;
        this.callback = callback;
        this.time = time;
    }

    @Override
    public void run() {
        EbookHttpUtils.sendRequest(this.url, this.name, this.params, this.callback, this.time);
    }
}
