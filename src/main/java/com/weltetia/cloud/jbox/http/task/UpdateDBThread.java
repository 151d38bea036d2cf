/*
 * Background looper thread that performs TransTaskManager's database writes in the order they were
 * posted. Each message code selects a batch save, a single save, the deletion of a directory row,
 * or a save that is skipped for completed items.
 */
package com.weltetia.cloud.jbox.http.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.TaskDao;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.List;

class UpdateDBThread extends HandlerThread implements Handler.Callback {

	private static final String TAG = "TransTaskManager";

	/**
	 * Used to call back into the manager's save methods from this thread.
	 */
	final TransTaskManager manager;

	public UpdateDBThread(TransTaskManager managers, String s) {
		super(s);
		manager = managers;
		Logger.log(TAG, "UpdateTableThread name = " + s);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Logger.log(TAG, "handleMessage name = " + Thread.currentThread().getName());
		switch (msg.what) {
			case MSG_ADD_TASK_ITEMS:
				List subFiles = (List) msg.obj;
				if (subFiles == null || subFiles.isEmpty()) {
				} else {
					manager.batchUpdateItems(subFiles);
				}
				break;
			case MSG_UPDATE_TASK:
				JDFile tmpFile = (JDFile) msg.obj;
				if (tmpFile != null) {
					Logger.log(TAG, "start update file = " + tmpFile.getFileName());
					manager.saveItemToDb(tmpFile);
				}
				break;
			case MSG_DELETE_DIR:
				JDFile addFolder = (JDFile) msg.obj;
				if (addFolder != null) {
					Logger.log(TAG, "delte dir = " + addFolder.getFileName() + " operate = " + addFolder.getOperateType());
					TaskDao.delete(addFolder);
				}
				break;
			// Reads the static completedTasks list directly, so an item finished meanwhile is not
			// written back as pending.
			case MSG_DELETE_TRANINGFILE:
				JDFile trab_file = (JDFile) msg.obj;
				if (trab_file != null && !TransTaskManager.completedTasks.contains(trab_file)) {
					Logger.log(TAG, "save untrans file = " + trab_file.getFileName() + " operate = " + trab_file.getOperateType());
					manager.saveItemToDb(trab_file);
				}
				break;
		}
		// Returning true marks every message as handled, so the Handler does not pass it on to its
		// own handleMessage.
		return true;
	}

	private static final int MSG_ADD_TASK_ITEMS = 0;
	private static final int MSG_UPDATE_TASK = 1;
	private static final int MSG_DELETE_DIR = 2;
	private static final int MSG_DELETE_TRANINGFILE = 3;

}
