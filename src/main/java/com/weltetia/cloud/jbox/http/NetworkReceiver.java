/*
 * Pauses and resumes transfers as wifi changes. Any wifi state other than connected pauses
 * everything. If pendingFlag is unset, it also clears wifiOpen, sets pendingFlag and, unless in
 * wifi-only mode, schedules MobileRetryRunnable after 5 seconds. A connected wifi that was marked
 * off flips both flags back, then schedules WifiRetryRunnable and handler message 5, both after 5
 * seconds. These shared flags keep repeated broadcasts from queueing duplicate retries.
 */
package com.weltetia.cloud.jbox.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.NetUtils;

class NetworkReceiver extends BroadcastReceiver {
    final HttpTransmissionService service;

    NetworkReceiver(HttpTransmissionService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("HttpTransmissionService", "intent.getAction():" + intent.getAction());
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            NetworkInfo.State currentState;
            // Network type 1 is ConnectivityManager.TYPE_WIFI. A device with no wifi info gets a
            // null state, which counts as not connected.
            NetworkInfo wifiNetInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1);
            if (wifiNetInfo != null) {
                currentState = wifiNetInfo.getState();
            } else {
                currentState = null;
            }
            if (currentState == null || NetworkInfo.State.CONNECTED != currentState) {
                // The pause runs on every non-connected broadcast, even when the flags already
                // show wifi off.
                this.service.pauseAllForEmergency(null);
                Logger.log("HttpTransmissionService", "only wifi,pause all");
                if (!this.service.pendingFlag) {
                    this.service.wifiOpen = false;
                    this.service.pendingFlag = true;
                    if (!NetUtils.isOnlyWifiMode()) {
                        this.service.handler.postDelayed(new MobileRetryRunnable(this), 5000);
                        return;
                    }
                    return;
                }
                return;
            } else if (!this.service.wifiOpen) {
                this.service.pendingFlag = false;
                this.service.wifiOpen = true;
                this.service.handler.postDelayed(new WifiRetryRunnable(this), 5000);
                this.service.handler.sendEmptyMessageDelayed(5, 5000);
                return;
            } else {
                return;
            }
        }
    }
}
