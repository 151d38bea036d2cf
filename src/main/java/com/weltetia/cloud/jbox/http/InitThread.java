package com.weltetia.cloud.jbox.http;

class InitThread extends Thread {
    final HttpTransmissionService service;

    InitThread(HttpTransmissionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        HttpTransmissionService.runTimedTask(this.service, HttpTransmissionService.syncParentId);
        // Cleared only after runTimedTask returns, so syncPending spans the whole call.
        this.service.syncPending = false;
    }
}
