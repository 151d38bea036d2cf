/*
 * Confirm button of the logout dialog: it starts the logout request with a LogoutCallback and then
 * shows a tip dialog, which LogoutErrorRunnable and LogoutSuccessRunnable each dismiss.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.util.UserUtils;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserUtils.logout(activity, new LogoutCallback(this));
        BaseActivity.showTipDialog(activity);
    }
}
