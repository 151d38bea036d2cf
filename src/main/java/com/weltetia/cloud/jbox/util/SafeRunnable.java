/*
 * Runs the wrapped task and catches any Throwable, even an Error, printing its stack trace instead
 * of rethrowing it.
 */
package com.weltetia.cloud.jbox.util;

class SafeRunnable implements Runnable {

    private final Runnable runnable;

    SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
