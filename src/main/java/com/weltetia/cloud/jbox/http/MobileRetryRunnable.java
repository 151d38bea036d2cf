/*
 * A delayed retry, queued when wifi drops outside wifi-only mode. If NetUtils reports a connection
 * by then, it restores the service's prior transmissions.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.NetUtils;

class MobileRetryRunnable implements Runnable {
    final NetworkReceiver owner;

    MobileRetryRunnable(NetworkReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (NetUtils.isNetworkConnected()) {
            this.owner.service.restorePriorTransmission();
            Logger.log("HttpTransmissionService", "mobile net ,retry to download!!");
        }
    }
}
