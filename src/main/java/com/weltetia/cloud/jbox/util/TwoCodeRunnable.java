/*
 * When run, passes result code 2 to the callback, and does nothing if the callback is null.
 */
package com.weltetia.cloud.jbox.util;

class TwoCodeRunnable implements Runnable {

    private final ResultCallback callback;

    TwoCodeRunnable(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(2);
        }
    }
}
