/*
 * Handles a tap on a row's transfer flag by closing any open row menu and then acting on the
 * tapped task according to its transfer state. In Wi-Fi-only mode it opens settings instead. State
 * 0 is paused and state 1 resumed through the service. Failed tasks are retried. Waiting tasks get
 * a priority dialog, which DeleteConfirmListener answers using the clickedPosition and clickedName
 * saved here.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.NetUtils;

class ItemClickListener implements View.OnClickListener {
	final TransmissionAdapter adapter;
	ItemClickListener(TransmissionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		this.adapter.closeMenu();
		if (NetUtils.isOnlyWifiMode()) {
			((TransmissionManagerActivity)this.adapter.activity).goToSettings();
			return;
		}
		// The position comes from the tag that fillView puts on the flag. The bounds check skips
		// rows that have since left the list.
		int position = this.adapter.parsePosition(v.getTag());
		JDFile task = null;
		if(this.adapter.tasks != null && !this.adapter.tasks.isEmpty() && position < this.adapter.tasks.size()) {
			task = (JDFile) this.adapter.tasks.get(position);
		}
		if (task == null) {
			return;
		}
		// A directory that is still waiting (-1) is ignored.
		if (task.getType() == 1 &&
				task.getTransState() == -1) {
			Logger.log("TransmissioningAdapter",
					"current file is dir and return!");
			return;
		}
		// These are saved before acting so the dialog listener can check that the same task is
		// still at this position.
		this.adapter.clickedPosition = position;
		Logger.log("TransmissioningAdapter",
				"mOnClickListener pos = " + position);
		this.adapter.clickedName = task.getFileName();
		switch (task.getTransState()) {
		case 0:
			if (this.adapter.getService() != null) {
				this.adapter.getService().pauseTransmission2(task);
			}
			break;
		case 1:
			if (this.adapter.getService() != null) {
				this.adapter.getService().resumeTransmission(task);
			}
			break;
		case 3:
			if (this.adapter.getService() != null) {
				this.adapter.getService().retryTransmission2(task);
			}
			// Only the retry case schedules a redraw here.
			this.adapter.refreshData();
			break;
		case -1:
			DialogHelper.showOkDialog(this.adapter.activity, this.adapter.activity.getString(R.string.trans_priority),
					this.adapter.dialogConfirmListener);
			break;
		}
	}
}
