/*
 * Completes a successful logout. It closes the tip dialog, shows the success_logout message and
 * tells HttpTransmissionService through its logout action. It then closes every open activity
 * through the application and opens LoginActivity.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;
import android.content.Intent;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.log.Logger;

class LogoutSuccessRunnable implements Runnable {
    final SettingActivity activity;

    LogoutSuccessRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseActivity.dismissTipDialog((Context) activity);
        SettingActivity.showToast(activity.getString(R.string.success_logout));
        if (Logger.isDebug) {
            Logger.debug("SettingActivity", "logoutSuccess start loginactivity");
        }
        Intent innerService = new Intent();
        innerService.setClass(activity, HttpTransmissionService.class);
        innerService.setAction("_logout_successfully_task");
        activity.startService(innerService);
        JDBoxApplication.getInstance().finishAllActivities();
        Intent intent = new Intent(activity, LoginActivity.class);
        // The settings activity is still used as the Intent context here, even though
        // finishAllActivities has already been called.
        activity.startActivity(intent);
    }
}
