/*
 * Dialog callback that remembers the last selected JDFile and, on the right button, opens
 * UploadManagerActivity from the owning activity.
 */
package com.weltetia.cloud.jbox;

import android.content.Intent;
import android.view.View;

import com.weltetia.cloud.jbox.activity.UploadManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.view.DialogActionListener;

class UploadDialogListener implements DialogActionListener {
	final BaseActivity activity;
	JDFile selectedItem;

	UploadDialogListener(BaseActivity activity) {
		this.activity = activity;
		this.selectedItem = null;
	}

	public void onSelected(JDFile selected) {
		this.selectedItem = selected;
	}

	public void onLeftBtnClick(View view) {
	}

	public void onRightBtnClick(View view) {
		Intent intent = new Intent();

		intent.setClass(this.activity, UploadManagerActivity.class);
		if (this.selectedItem != null) {
			// Passes the selection as the "position" extra only when one was made; with none, the
			// screen opens without it.
			intent.putExtra("position", this.selectedItem);
		}
		this.activity.startActivity(intent);
	}
}
