/*
 * Pauses and resumes transfers as external storage comes and goes. A mount broadcast restores
 * prior transmissions and sends handler message 6 after 5 seconds. Removal, unmount and bad
 * removal each pause everything. The service's sdMounted flag lets each side act only on a real
 * change of state, so repeated broadcasts of the same kind are ignored.
 */
package com.weltetia.cloud.jbox.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltetia.cloud.jbox.log.Logger;

class SdCardReceiver extends BroadcastReceiver {
    final HttpTransmissionService service;

    SdCardReceiver(HttpTransmissionService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("TAG", "sdcard action = " + action);
        if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
            Logger.log("HttpTransmissionService", "sdcard insert!!");
            if (!this.service.sdMounted) {
                this.service.sdMounted = true;
                this.service.restorePriorTransmission();
                this.service.handler.sendEmptyMessageDelayed(6, 5000);
            }
        } else if ("android.intent.action.MEDIA_REMOVED".equals(action) || "android.intent.action.MEDIA_UNMOUNTED".equals(action) || "android.intent.action.MEDIA_BAD_REMOVAL".equals(action)) {
            Logger.log("HttpTransmissionService", "sdcard removed!!");
            if (this.service.sdMounted) {
                this.service.sdMounted = false;
                this.service.pauseAllForEmergency(null);
            }
        }
    }
}
