/*
 * Runs one upgrade check: when executed, it sends the request through
 * UpgradeManager.requestUpgradeInfo with the given listener.
 */
package com.weltetia.cloud.jbox.util;

class UpgradeCheckRunnable implements Runnable {
    private final ResultCallback listener;

    UpgradeCheckRunnable(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        UpgradeManager.requestUpgradeInfo(listener);
    }
}
