/*
 * Runs on a worker thread and groups every image in external storage into albums by bucket,
 * reading rows newest first. It then tells the activity's handler whether any album was found:
 * message 1 when albums exist, 0 when none. The results go straight into the activity's albums
 * list, which the handler side reads after message 1.
 */
package com.weltetia.cloud.jbox.activity;

import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.cache.CacheItem;

class AlbumLoadThread extends Thread {

	final UploadFromAlbumsActivity activity;
	AlbumLoadThread(UploadFromAlbumsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Cursor cursor = activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
				new String[]{Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID},
				null, 
				null,
				Media.DATE_ADDED + " DESC");
		
		try {
			// A null cursor skips everything, including the handler message, so the activity gets
			// no reply.
			if (cursor != null) {
				//清空已加载的图集缓存
				activity.albums.clear();
				
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(cursor
							.getColumnIndex(Media.BUCKET_ID));
					CacheItem fileInfo = new CacheItem();
					fileInfo.setName(bucketId);
					fileInfo.setPath(cursor.getString(cursor
							.getColumnIndex(Media.BUCKET_DISPLAY_NAME)));
					long id = cursor.getLong(cursor.getColumnIndex(Media._ID));

					// A non-negative index means an album equal to this item, as CacheItem
					// decides, was already added, and the image id joins it. Otherwise the new
					// item starts with this id and is appended.
					int index = activity.albums.indexOf(fileInfo);
					if (index >= 0) {
						((CacheItem) activity.albums.get(index)).addKey(id);
					} else {
						fileInfo.addKey(id);
						activity.albums.add(fileInfo);
					}
				}
			
				if (activity.albums.size() > 0) {
					activity.handler.sendEmptyMessage(1);
				} else {
					activity.handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			// A failure while reading is only logged. The cursor is still closed in finally, and
			// no message is sent if the error came before the size check.
			Logger.error("UploadFromAlbumsActivity", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		Logger.log("UploadFromAlbumsActivity", "albums.size()=" + activity.albums.size());
	}

}
