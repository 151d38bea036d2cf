/*
 * When run, passes result code 1 to the callback, and does nothing if the callback is null.
 */
package com.weltetia.cloud.jbox.util;

class OneCodeRunnable implements Runnable {

    private final ResultCallback callback;

    OneCodeRunnable(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(1);
        }
    }
}
