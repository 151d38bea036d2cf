/*
 * Caches folder listings for each parent key in two stores. SharedPreferences file "cache" maps
 * the key to "version=needRefresh", and CacheFileTable holds the child file rows. Every method
 * first maps NO_ID to the real root id, so both ids share one entry. Puts can be queued onto one
 * background HandlerThread. Deletes can run on new one-off threads. The synchronized writers
 * serialize on the class monitor. All access needs JDBoxApplication.currentActivity to be
 * non-null.
 */
package com.weltetia.cloud.jbox.cache;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.database.CacheFileTable;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;

public class CacheManager {
	/**
	 * Starts during class loading, because its constructor calls start(), so the looper exists for
	 * the handler below.
	 */
	private static UpdateHandlerThread updateThread = new UpdateHandlerThread("UpdateTable");
	private static Handler handler;
    static {
        // getLooper waits until the thread has prepared its looper. Every message sent here is
        // then handled on that one thread, in the order it was posted.
        handler = new Handler(updateThread.getLooper(), updateThread);
    }

	private static boolean initialized = false;
    private static CacheListener listener;

    public static void setListener(CacheListener listener) {
        CacheManager.listener = listener;
    }

    /**
     * Returns at once. UpdateHandlerThread later calls putCacheFileData with this key and data.
     */
    public static void postPutCacheFileData(Long key, CacheFileData data) {
        CacheRequest cacheRequest = new CacheRequest();
        cacheRequest.key = key;
        cacheRequest.data = data;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = cacheRequest;
        handler.sendMessage(msg);
    }

	public static boolean containsKey(Long key) {
		Logger.debug("CacheInstance", "containsKey key:" + key);
		// NO_ID is replaced by the real root id so the root folder has only one cache entry.
		if(JDFile.NO_ID.equals(key)){
			key = JDFile.getRealRootId();
			Logger.debug("CacheInstance", "containsKey after key:" + key);
		}

		SharedPreferences sp = JDBoxApplication.currentActivity
				.getSharedPreferences("cache", JDBoxApplication.currentActivity.MODE_PRIVATE);
		// Keys are stored as decimal strings, for example 42 becomes "42".
		return sp.contains(key + "");
	}

	/**
	 * With no preferences entry, version stays 0 and needRefresh false. The file list is still
	 * read from the table. For example "3=true" gives version 3 and needRefresh true.
	 */
	public static CacheFileData getCacheFileData(Long key) {
		Logger.debug("CacheInstance", "getCacheFileData key:" + key);
		if(JDFile.NO_ID.equals(key)){
			key = JDFile.getRealRootId();
			Logger.debug("CacheInstance", "getCacheFileData after key:" + key);
		}

		CacheFileData cacheFileData = new CacheFileData();
		SharedPreferences sp = JDBoxApplication.currentActivity
				.getSharedPreferences("cache", JDBoxApplication.currentActivity.MODE_PRIVATE);
		if (sp != null && sp.contains(key + ""))
		{
			String str = sp.getString(key + "", "");
			String[] splittedString = str.split("=");
			cacheFileData.setVersion(Integer.valueOf(splittedString[0]));
			cacheFileData.setNeedRefresh(Boolean.valueOf(splittedString[1]));
		}
		cacheFileData.setFiles(CacheFileTable.queryFiles(key));
		return cacheFileData;
	}

	/**
	 * Overwrites the preferences entry, then replaces the children of key. Old rows are deleted
	 * before the new ones are saved, so files that are gone from the new list don't stay cached.
	 */
	synchronized public static void putCacheFileData(Long key, CacheFileData value) {
		Logger.debug("CacheInstance", "putCacheFileData key:" + key);
		if(JDFile.NO_ID.equals(key)){
			key = JDFile.getRealRootId();
			Logger.debug("CacheInstance", "putCacheFileData after key:" + key);
		}

		SharedPreferences sp = JDBoxApplication.currentActivity
				.getSharedPreferences("cache", JDBoxApplication.currentActivity.MODE_PRIVATE);
		if (sp != null)
			sp.edit().putString(key + "", value.getVersion() + "=" + value.isNeedRefresh()).commit();

		CacheFileTable.deleteFilesByParent(key);
		CacheFileTable.saveFiles(value.getFiles());

	}

	/***
	 * cache manager delete file
	 */
	synchronized public static void deleteFile(Long key, JDFile file) {
		Logger.debug("CacheInstance", "deleteFile key:" + key);
		if(JDFile.NO_ID.equals(key)){
			key = JDFile.getRealRootId();
			Logger.debug("CacheInstance", "deleteFile after key:" + key);
		}

		//delete the db
		CacheFileTable.deleteFile(key, file);
	}

	synchronized public static void deleteFileList(Long key, ArrayList list) {
		Logger.debug("CacheInstance", "deleteFileList key:" + key);
		if(JDFile.NO_ID.equals(key)){
			key = JDFile.getRealRootId();
			Logger.debug("CacheInstance", "deleteFileList after key:" + key);
		}
		CacheFileTable.deleteFiles(key, list);
	}

    /**
     * Each call starts its own thread. These threads and the queued puts are ordered only by the
     * class lock.
     */
    public static void deleteFileAsync(Long key, JDFile file) {
        new DeleteFileThread(key, file).start();
    }

    public static void deleteFileListAsync(Long key, ArrayList List) {
        new DeleteFileListThread(key, List).start();
    }

	/**
	 * Keeps the stored version and sets only the flag, so "3=false" becomes "3=true". Nothing
	 * happens when the key has no entry.
	 */
	public static void setNeedRefresh(Long key) {
		Logger.debug("CacheInstance", "setNeedRefresh key:" + key);
		if(JDFile.NO_ID.equals(key)){
			key = JDFile.getRealRootId();
			Logger.debug("CacheInstance", "setNeedRefresh after key:" + key);
		}

		SharedPreferences sp = JDBoxApplication.currentActivity
				.getSharedPreferences("cache", JDBoxApplication.currentActivity.MODE_PRIVATE);
		if (sp != null && sp.contains(key + ""))
		{
			String str = sp.getString(key + "", "");
			String[] splittedString = str.split("=");
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(key + "", splittedString[0] + "=" + String.valueOf(true));
			ed.commit();
		}
	}
}
