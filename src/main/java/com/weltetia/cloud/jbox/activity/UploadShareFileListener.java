/*
 * Reacts to the folder-choice dialog of a share upload: a selected folder becomes the activity's
 * target, and the right button checks the network before uploading. With no network it shows a
 * warning toast; when NetUtils.isOnlyWifiMode is true it offers a dialog that leads to settings;
 * otherwise it shows the waiting dialog and runs the upload on a low-priority thread.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.view.View;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.view.DialogActionListener;

class UploadShareFileListener implements DialogActionListener {

    final UploadShareFileActivity activity;

    UploadShareFileListener(UploadShareFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(JDFile folder) {
        // The chosen folder is kept in the activity's transferManager field, and each new
        // selection replaces the last one.
        activity.transferManager = folder;
    }

    @Override
    public void onLeftBtnClick(View v) {

    }

    @Override
    public void onRightBtnClick(View v) {
        if (!NetUtils.isNetworkConnected()) {
            BaseActivity.showShortToast(activity.activity.getString(R.string.warn_no_net_work));
        } else if (NetUtils.isOnlyWifiMode()) {
            Intent intent = new Intent(activity.activity, SettingActivity.class);

            DialogHelper.showOkDialog(activity.activity, activity.getString(R.string.network_not_consistent),
                    new ShareNetworkClickListener(this, intent));
        } else {
            BaseActivity.showTipDialog(activity);

            Thread thread = new ShareUploadThread(this);
            // MIN_PRIORITY asks the scheduler to favour other threads, such as the UI thread, over
            // the upload.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }
}
