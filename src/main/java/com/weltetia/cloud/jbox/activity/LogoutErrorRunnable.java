/*
 * Closes the activity's tip dialog and shows the error_logout message; unlike the success path, it
 * leaves the settings screen open.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

class LogoutErrorRunnable implements Runnable {
    final SettingActivity activity;

    LogoutErrorRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseActivity.dismissTipDialog((Context) activity);
        SettingActivity.showToast(activity.getString(R.string.error_logout));
    }
}
