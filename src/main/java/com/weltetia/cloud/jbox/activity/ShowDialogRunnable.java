/*
 * Shows a dialog from a prepared builder. Each run calls builder.show(), which creates and shows a
 * new dialog.
 */
package com.weltetia.cloud.jbox.activity;

class ShowDialogRunnable implements Runnable {
    final RegisterActivity activity;

    private final android.app.AlertDialog.Builder builder;

    ShowDialogRunnable(RegisterActivity registeractivity, android.app.AlertDialog.Builder builder) {
        this.activity = registeractivity;
        this.builder = builder;
    }

    public void run() {
        this.builder.show();
    }
}
