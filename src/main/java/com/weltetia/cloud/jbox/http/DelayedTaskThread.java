package com.weltetia.cloud.jbox.http;

/**
 * Named thread that runs prepareSyncPhotoToServer2 with the given album id away from the calling thread.
 */
class DelayedTaskThread extends Thread {
    final HttpTransmissionService service;
    private final long time;

    DelayedTaskThread(HttpTransmissionService service, String threadName, long time) {
        super(threadName);
        this.service = service;
        this.time = time;
    }

    @Override
    public void run() {
        this.service.prepareSyncPhotoToServer2(this.time);
    }
}
