/*
 * Reports a finished sync toggle with a toast built from the type label, the open or close word
 * and the success or failure word. It then sets the check box to match the outcome.
 */
package com.weltetia.cloud.jbox.activity;

import android.widget.CheckBox;

class SyncResultRunnable implements Runnable {
    final SyncToggleCallback callback;
    private final String action;
    private final CheckBox checkBox;
    private final boolean newValue;
    private final String state;
    private final boolean success;
    private final String typeName;

    SyncResultRunnable(SyncToggleCallback callback, String typeName, String action, String state, CheckBox checkBox, boolean newValue, boolean success) {
        this.callback = callback;
        this.typeName = typeName;
        this.action = action;
        this.state = state;
        this.checkBox = checkBox;
        this.newValue = newValue;
        this.success = success;
    }

    @Override
    public void run() {
        SettingActivity.showToast(this.typeName + this.action + this.state);
        if (this.checkBox != null) {
            // The box is checked when newValue equals success: asking to turn on and succeeding
            // checks it, while asking to turn on and failing unchecks it.
            this.checkBox.setChecked(this.newValue == this.success);
        }
    }
}
