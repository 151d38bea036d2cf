/*
 * Runnable that shows a DialogController, for code that schedules work as a Runnable.
 */
package com.weltetia.cloud.jbox.util;

class ShowDialogTask implements Runnable {

    private final DialogController dialog;

    ShowDialogTask(DialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
