/*
 * When run, passes result code 0 to the callback, and does nothing if the callback is null.
 */
package com.weltetia.cloud.jbox.util;

class ZeroCodeRunnable implements Runnable {

    private final ResultCallback callback;

    ZeroCodeRunnable(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(0);
        }
    }
}
