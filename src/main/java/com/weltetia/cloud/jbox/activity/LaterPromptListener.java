/*
 * When the prompt is dismissed, checks the photo sync box again if the later_to_say preference is
 * false; an unset preference reads as true, so nothing changes then.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.view.DismissListener;

class LaterPromptListener implements DismissListener {
    final SettingActivity activity;

    LaterPromptListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss2() {
        if (!activity.getBooleanPref("later_to_say", true)) {
            activity.photoCheckBox.setChecked(true);
        }
    }
}
