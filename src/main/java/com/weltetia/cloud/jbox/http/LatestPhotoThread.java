/*
 * Looks at the newest image in the media store after a change event and, if every condition holds,
 * hands it to checkBeforeUpload for the sync album. It uses the service's shared cloudFlag,
 * sdMounted and syncPending fields, and the static pendingList and syncParentId, and locks only
 * around cloudFlag.
 */
package com.weltetia.cloud.jbox.http;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.SyncInfoTable;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.upload.SocketUploader;
import com.weltetia.cloud.jbox.util.NetUtils;

class LatestPhotoThread extends Thread {
	/**
	 * The lock is static so that the threads started for separate change events all share it.
	 */
	private static final Object CLOUD_FLAG_LOCK = new Object();

	final MediaChangeObserver observer;

	LatestPhotoThread(MediaChangeObserver observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		// Only the first row of the date_added DESC sort is used, which is the most recently added
		// image.
		Cursor cursor = this.observer.service.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[]{"_id", "_data", "datetaken"}, (String) null, (String[]) null, "date_added DESC");
		if (cursor != null) {
			try {
				SocketUploader uploader = new SocketUploader();
				// With no rows, getString throws; the catch prints the error and the finally block
				// still closes the cursor.
				cursor.moveToFirst();
				String photoPath = cursor.getString(cursor.getColumnIndex("_data"));
				String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				Logger.d("HttpTransmissionService", "onChange() photoName=" + this.observer.service.cloudFlag);
				Logger.d("HttpTransmissionService", "onChange() externalPath=" + externalPath);
				Logger.d("HttpTransmissionService", "onChange() photoPath=" + photoPath);
				boolean claimed;
				// Compare-and-set on cloudFlag, so that of several events for one photo only the
				// first thread continues. The flag is set even if the upload is skipped later, so
				// a repeat event for the same path does nothing.
				synchronized (CLOUD_FLAG_LOCK) {
					claimed = !this.observer.service.cloudFlag.equals(photoPath);
					if (claimed) {
						this.observer.service.cloudFlag = photoPath;
					}
				}
				if (claimed) {
					boolean wifi = NetUtils.isWifi();
					Logger.d("HttpTransmissionService", "onChange isWifi=" + wifi + ";sdIsMounted="
									+ this.observer.service.sdMounted);
					if (wifi && this.observer.service.sdMounted) {
						// While uploads are pending, the photo is not handled and syncPending is
						// set instead.
						if (HttpTransmissionService.pendingList.isEmpty()) {
							try {
								Thread.sleep(10000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							if (photoPath.contains("DCIM")
											|| photoPath.startsWith((new StringBuilder(String.valueOf(externalPath))).append(
															"/Camera/").toString())) {
								// A stored take time of 0 means there is no threshold; with 1000
								// stored, a photo taken at 999 is skipped and one taken at 1000
								// passes.
								if (BaseActivity.getPrefs().getLong("newphoto_taketime", 0L) == 0L
												|| cursor.getLong(cursor.getColumnIndex("datetaken")) >= BaseActivity
																.getPrefs().getLong("newphoto_taketime", 0L)) {
									JDFile file = new JDFile(photoPath, HttpTransmissionService.syncParentId);
									String md5 = file.getMd5();
									boolean synced = SyncInfoTable.existsSyncInfo(md5, photoPath);
									Logger.d("HttpTransmissionService", "onChange() isSynced=" + synced);
									if (!synced) {
										this.observer.service.checkBeforeUpload(uploader, file, md5);
									}
								}
							}
						} else {
							this.observer.service.syncPending = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}

		}
	}
}
