/*
 * Scheduled 5 seconds after wifi reconnects. It restores the service's prior transmissions without
 * rechecking the network, unlike MobileRetryRunnable.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.log.Logger;

class WifiRetryRunnable implements Runnable {
    final NetworkReceiver owner;

    WifiRetryRunnable(NetworkReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.log("HttpTransmissionService", "WIFI net ,retry to download!!");
        this.owner.service.restorePriorTransmission();
    }
}
