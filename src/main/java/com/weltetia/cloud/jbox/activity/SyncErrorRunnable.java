/*
 * Posted when a sync toggle request fails outright: it shows the error reason and flips the given
 * check box back to the opposite of the requested value, skipping the box when it is null.
 */
package com.weltetia.cloud.jbox.activity;

import android.widget.CheckBox;

class SyncErrorRunnable implements Runnable {
    final SyncToggleCallback callback;
    private final CheckBox checkBox;
    private final boolean newValue;
    private final String reason;

    SyncErrorRunnable(SyncToggleCallback callback, String reason, CheckBox checkBox, boolean newValue) {
        this.callback = callback;
        this.reason = reason;
        this.checkBox = checkBox;
        this.newValue = newValue;
    }

    @Override
    public void run() {
        SettingActivity.showToast(this.reason);
        if (this.checkBox != null) {
            this.checkBox.setChecked(!this.newValue);
        }
    }
}
