/*
 * Shows messages through a single Toast held on the service. The first run creates it, and later
 * runs reuse it with new text.
 */
package com.weltetia.cloud.jbox.http;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final HttpTransmissionService service;
    private final String message;

    ToastRunnable(HttpTransmissionService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.service.toast == null) {
            // Created with the service as context. A duration of 0 is LENGTH_SHORT, and the text
            // is set again just below.
            this.service.toast = Toast.makeText(this.service, this.message, 0);
        }
        this.service.toast.setText(this.message);
        this.service.toast.show();
    }
}
