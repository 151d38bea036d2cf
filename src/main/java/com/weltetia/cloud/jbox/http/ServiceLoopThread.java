/*
 * A named thread whose only job is to call the service's getCloudPhoto away from the calling
 * thread.
 */
package com.weltetia.cloud.jbox.http;

class ServiceLoopThread extends Thread {
    final HttpTransmissionService service;

    ServiceLoopThread(HttpTransmissionService service, String threadName) {
        super(threadName);
        this.service = service;
    }

    @Override
    public void run() {
        this.service.getCloudPhoto();
    }
}
