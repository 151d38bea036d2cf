/*
 * Shows the failure reason and unchecks the photo check box whatever value was requested, unlike
 * the check-failure path, which restores the opposite of newValue.
 */
package com.weltetia.cloud.jbox.activity;

class CreateAlbumErrorRunnable implements Runnable {
    final CreateAlbumCallback callback;
    private final String reason;

    CreateAlbumErrorRunnable(CreateAlbumCallback callback, String reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        SettingActivity.showToast(this.reason);
        if (callback.activity.photoCheckBox != null) {
            callback.activity.photoCheckBox.setChecked(false);
        }
    }
}
