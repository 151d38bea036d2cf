package com.weltetia.cloud.jbox.http;

/**
 * Named thread that runs runTimedTask with the given time away from the calling thread.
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
        HttpTransmissionService.runTimedTask(this.service, this.time);
    }
}
