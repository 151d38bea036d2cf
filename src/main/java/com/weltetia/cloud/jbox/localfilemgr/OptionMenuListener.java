/*
 * Click handler for the option popup built in LocalFileManagerActivity.isTaskRunning: it closes
 * the popup, then acts on the tapped icon's id by showing transfer state, entering multi-select
 * mode, opening SettingActivity or asking to exit.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.SettingActivity;

class OptionMenuListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Dismissing first closes the popup even for ids that have no action.
        popupWindow.dismiss();
        switch (v.getId()) {
        case R.id.imageView1:
            activity.handleAddTaskResult(false);
            break;
        case R.id.imageView2:// 多选
            activity.enterMultiSelectMode();
            break;
        case R.id.imageView3:// 设置
            intent = new Intent(activity, SettingActivity.class);
            activity.startActivity(intent);
            break;
        case R.id.imageView4:// 退出
            activity.confirmExit();
            break;
        default:
            break;
        }
    }

    private Intent intent;
    private PopupWindow popupWindow;
    final LocalFileManagerActivity activity;

    public OptionMenuListener(LocalFileManagerActivity localfilemanageractivity,
            PopupWindow popupwindow) {
        super();
        intent = null;
        activity = localfilemanageractivity;
        popupWindow = popupwindow;
    }
}
