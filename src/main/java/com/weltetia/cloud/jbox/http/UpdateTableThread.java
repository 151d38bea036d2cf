/*
 * Runs the transfer service's background message loop; the thread starts itself in the constructor
 * and handles each message by its what code. Code 0 queues tasks and starts transmission if the
 * network allows, and 1 saves a file as an emergency-paused task. Code 4 saves unfinished
 * transfers and may end the process, 5 and 6 sync the album in the current syncParentId, and 7
 * syncs the album id carried in the message.
 */
package com.weltetia.cloud.jbox.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.JBoxDatabaseHelper;
import com.weltetia.cloud.jbox.database.TaskDao;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.util.UserUtils;

import java.util.List;

class UpdateTableThread extends HandlerThread implements Handler.Callback {

	final HttpTransmissionService service;

	public UpdateTableThread(HttpTransmissionService service, String name) {
		super(name);
		this.service = service;
		Logger.d("HttpTransmissionService", "UpdateTableThread name = " + name);
		// Because the thread starts here, callers can ask for the looper right away; getLooper
		// waits until it is ready.
		this.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Logger.d("HttpTransmissionService", "login success and init trans data");
			if (NetUtils.isNetworkConnected()) {
				boolean onlyWifi = UserUtils.isOnlyWifi();
				Logger.d("HttpTransmissionService", "onStart() isOnlyWifi=" + onlyWifi);
				// With the only-Wi-Fi setting on, nothing starts on a mobile connection.
				if (onlyWifi) {
					if (NetUtils.isWifi()) {
						HttpTransmissionService.transmissionQueue.addTasks((List) null);
						service.beginTransmissionTask2();
					}
				} else {
					HttpTransmissionService.transmissionQueue.addTasks((List) null);
					service.beginTransmissionTask2();
				}
			}
			break;
		case 1:
			JDFile file = (JDFile) msg.obj;
			file.setSavedTime(System.currentTimeMillis());
			file.setFinished(2);
			file.setOperateType(3);
			TaskDao.saveOrUpdate(file);
			// There is no break, so this case falls through to the shared break below.
			service.pauseAllForEmergency(file);
		case 2:
		case 3:
		default:
			break;
		case 4:
			HttpTransmissionService.transmissionQueue.saveAllUnTransData();
			JBoxDatabaseHelper.closeDatabase();
			JDBoxApplication.getInstance().killProcessIfNoServiceRunning();
			break;
		case 5:
			(new AlbumSyncThread(this)).start();
			break;
		case 6:
			(new AlbumSyncThread(this)).start();
			break;
		case 7:
			if (msg.obj != null) {
				// obj must be a Long album id, or the cast throws.
				service.prepareSyncPhotoToServer2((Long) msg.obj);
			}
		}

		return true;
	}
}
