/*
 * Handles taps in the transfer screen's popup menu by row position. A menu with exactly two titles
 * is the completed-tab menu, where row 0 deletes all finished entries and row 1 opens settings.
 * The longer menu offers pause or resume all, clearing, retry, list filters and settings. Deletes
 * go through a confirmation dialog whose listener does the work.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DialogHelper;

class TransmissionMenuClickListener implements AdapterView.OnItemClickListener {

	final TransmissionManagerActivity activity;
	TransmissionMenuClickListener(TransmissionManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed before any action; row 0 on the longer menu reopens it afterwards.
		activity.menuPopup.dismiss();
		
		switch (position) {
		case 0:
			
			//删除所有已完成条目
			if (2 == activity.menuTitles.length) {
				// A completed adapter holding no items stops here; a null adapter still shows the
				// dialog.
				if ((activity.completeAdapter != null) && (activity.completeAdapter.getCount() <= 0)) {
					//没有数据
					Logger.log("TransmissionManagerActivity", "runningFiles is empty and return!");
					return;
				}
				//弹出删除对话框
				DialogHelper.showOkDialog(activity, activity.getString(R.string.
    					is_delete_all), new DeleteAllConfirmListener(this));
				return;
			}
			
			//全部暂停
			//全部开始
			if ((activity.transmissionAdapter != null) && (activity.transmissionAdapter.getCount() <= 0)) {
				return;
			}
			
			// The first title decides the action: when it reads the pause-all text every transfer
			// is paused, otherwise all transfers are retried.
			if (activity.menuTitles[0].equals("全部暂停")) {
				activity.pauseAllTransmissions();
			} else {
				activity.retryAllTransmissions2();
			}
			
			// The menu items are updated and the popup reopened right after the action.
			activity.updateMenuItems(false);
			activity.showPopupMenu();
			break;

		case 1:
			//清空列表
			
			//转向设置
			if (2 == activity.menuTitles.length) {
				Intent intent = new Intent();
				intent.setClass(activity, SettingActivity.class);
				activity.startActivity(intent);
				return;
			}
			
			// Clearing asks for confirmation only when the transmission adapter holds items or is
			// null.
			if ((activity.transmissionAdapter != null) && (activity.transmissionAdapter.getCount() <= 0)) {
				Logger.log("TransmissionManagerActivity", "runningFiles is empty and return!");
				return;
			}
			//弹出删除对话框
			DialogHelper.showOkDialog(activity, activity.getString(R.string.
					is_delete_all), new ClearAllConfirmListener(this));
			break;

		case 2:
			//重试全部
			activity.retryAllTransmissions2();
			break;

		case 3:
			//显示所有任务            	  
			activity.transmissionAdapter.setTasks(activity.uploadManager.
					getUnTransTasks());
			// Cases 3 to 5 swap the adapter to all, upload or download transfers, then notify
			// and refresh list visibility.
			activity.transmissionAdapter.notifyDataSetChanged();
			activity.updateListVisibility();
			break;
			
		case 4:
			//显示上传任务            	  
			activity.transmissionAdapter.setTasks(activity.uploadManager.
					getFinishedTasks());
			activity.transmissionAdapter.notifyDataSetChanged();
			activity.updateListVisibility();
			break;
			
		case 5:
			//显示下载任务            	  
			activity.transmissionAdapter.setTasks(activity.uploadManager.
					getWaitingTasks());
			activity.transmissionAdapter.notifyDataSetChanged();
			activity.updateListVisibility();
			break;

		case 6:
			//转向设置界面
			Intent intent = new Intent();
			intent.setClass(activity, SettingActivity.class);
			activity.startActivity(intent);
			break;
		// Other positions are ignored after the popup closes.
		default:
			break;
		}
	}

}
