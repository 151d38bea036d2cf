/*
 * Dialog button handler that shuts the whole app down through JDBoxApplication.exitApp once the
 * user confirms the exit prompt raised by LocalFileManagerActivity.confirmExit.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;

class ExitDialogListener implements android.content.DialogInterface.OnClickListener {
    // 确认后退出。
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Logger.DEBUG) {
            Logger.e(activity.className, "menu_exit is in ");
        }
        JDBoxApplication.getInstance().exitApp();
    }

    final LocalFileManagerActivity activity;

    ExitDialogListener(LocalFileManagerActivity localfilemanageractivity) {
        super();
        activity = localfilemanageractivity;
    }
}
