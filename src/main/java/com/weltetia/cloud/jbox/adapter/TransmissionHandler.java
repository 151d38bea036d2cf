/*
 * Applies adapter updates on the Looper of the thread that built the adapter. Depending on the
 * message, it redraws, checks whether all tasks are paused or failed, reloads the list from
 * TransTaskManager, removes one task by its current index, or moves a task within the list. The
 * reload and single-removal messages also ask TransmissionManagerActivity to update list
 * visibility.
 */
package com.weltetia.cloud.jbox.adapter;

import android.os.Handler;
import android.os.Message;

import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.log.Logger;

class TransmissionHandler  extends Handler {
	final TransmissionAdapter adapter;
	TransmissionHandler(TransmissionAdapter adapter2) {
		this.adapter = adapter2;
	}

	public static final int MSG_REFRESH_ID = 0;
	public static final int MSG_SET_PAUSE_STATE = 1;
	public static final int MSG_REMOVE_ID = 2;
	public static final int MSG_REMOVE_QUEUE_ID = 3;
	public static final int MSG_RECOVERY_DATA = 4;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_REFRESH_ID:
			this.adapter.notifyDataSetChanged();
			break;
		case MSG_SET_PAUSE_STATE:
			if (this.adapter.getTasks() != null) {
				// Only lists under 20 tasks are checked. The loop stops at the first task that is
				// neither paused (1) nor failed (3), and pause-all is set only if it runs past the
				// end. States 1,3,1 reach i=3 and set it, while 1,0 stops at i=1. An empty list
				// sets it too, since 0 >= 0.
				if (adapter.getCount() < 20) {
					int i = 0;
					for (i = 0; i < this.adapter.getCount(); i++) {
						int state = ((JDFile) this.adapter
								.getTasks().get(i)).getTransState();
						if (state == 1 || state == 3) {
							continue;
						}
						break;
					}
					if (i >= adapter.getCount()) {
						Logger.log(
								"TransmissioningAdapter",
								"savePauseAllstate is true");
						TransTaskManager.getInstance().setPauseAll(true);
					}
				}
			}
			break;
		case MSG_REMOVE_ID:
			// A task attached by onError is removed first. The whole list is then replaced from
			// getUnTransTasks.
			if(msg.obj != null) {
				this.adapter.tasks.remove((JDFile) msg.obj);
			}
			this.adapter.setTasks(TransTaskManager.getInstance().getUnTransTasks());
			this.adapter.notifyDataSetChanged();
			((TransmissionManagerActivity) this.adapter.activity).updateListVisibility();
			break;
		case MSG_REMOVE_QUEUE_ID:
			// The index is looked up at handling time, so earlier removals and moves are taken
			// into account. An absent task gives -1, which removeTask skips apart from redrawing.
			this.adapter.removeTask(this.adapter.indexOfTask((JDFile) msg.obj));
			((TransmissionManagerActivity) this.adapter.activity).updateListVisibility();
			((TransmissionManagerActivity) this.adapter.activity).postUiUpdate();
			break;
		case MSG_RECOVERY_DATA:
			this.adapter.moveToTop((JDFile) msg.obj);
		}

	}
}
