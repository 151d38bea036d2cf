package com.weltetia.cloud.jbox.http;

class InitThread extends Thread {
    final HttpTransmissionService service;

    InitThread(HttpTransmissionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.prepareSyncPhotoToServer2(HttpTransmissionService.syncParentId);
        // Cleared only after prepareSyncPhotoToServer2 returns, so syncPending spans the whole call.
        this.service.syncPending = false;
    }
}
