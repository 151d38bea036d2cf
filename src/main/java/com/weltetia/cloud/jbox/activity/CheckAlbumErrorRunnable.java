/*
 * Posted through SettingActivity.postToUi after a failed album check: shows the error text and
 * sets the photo check box back to the opposite of the value the user asked for.
 */
package com.weltetia.cloud.jbox.activity;

class CheckAlbumErrorRunnable implements Runnable {
    final CheckAlbumCallback callback;
    private final boolean newValue;
    private final String reason;

    CheckAlbumErrorRunnable(CheckAlbumCallback callback, String reason, boolean newValue) {
        this.callback = callback;
        this.reason = reason;
        this.newValue = newValue;
    }

    @Override
    public void run() {
        SettingActivity.showToast(this.reason);
        if (callback.activity.photoCheckBox != null) {
            callback.activity.photoCheckBox.setChecked(!this.newValue);
        }
    }
}
