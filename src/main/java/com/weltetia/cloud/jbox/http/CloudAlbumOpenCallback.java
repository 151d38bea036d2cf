/*
 * Reacts to the open-cloud-album check. When the response's "status" is true, it schedules handler
 * message 7 with this callback's id, to arrive 15 seconds later. A false or missing status, or an
 * error, only logs.
 */
package com.weltetia.cloud.jbox.http;

import android.os.Message;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.json.HttpResponse;

class CloudAlbumOpenCallback extends HttpCallbackAdapter {
    final HttpTransmissionService service;
    private final long id;

    CloudAlbumOpenCallback(HttpTransmissionService service, long id) {
        this.service = service;
        this.id = id;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.log("HttpTransmissionService", "checkOpenCloudAlbum() errorCode=" + errorCode);
    }

    @Override
    public void onEnd(HttpResponse response) {
        // isOpen is a Boolean object, so the null test below keeps unboxing from throwing when no
        // status value comes back.
        Boolean isOpen = response.getBoolean("status");
        Logger.log("HttpTransmissionService", "checkOpenCloudAlbum() isOpen=" + isOpen);
        if (isOpen != null && isOpen.booleanValue()) {
            Message msg = new Message();
            msg.what = 7;
            msg.obj = Long.valueOf(this.id);
            // The id travels in msg.obj as a Long, and the receiver of what == 7 gets it after the
            // 15000 ms delay.
            this.service.handler.sendMessageDelayed(msg, 15000);
        }
    }

    @Override
    public void onMessage(String msg) {
    }
}
