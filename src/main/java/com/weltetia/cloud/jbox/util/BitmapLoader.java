/*
 * Downloads an image off the calling thread: load starts a LoadTask on a new thread, which sends
 * the decoded Bitmap back through handler; null URLs are ignored.
 */
package com.weltetia.cloud.jbox.util;

import android.os.Handler;
import android.util.Log;

/**
 * 加载图片
 */
public class BitmapLoader {
	public static String TAG = "BitmapLoader";
	
	public Handler handler;


	public BitmapLoader(Handler handler){
		this.handler = handler;
	}

	/**
	 * 根据url加载图片
	 */
	public void load(String url) {
		Log.d(TAG, "start=>>url is->" + url);
		if (url != null) {
			LoadTask task = new LoadTask(this, url,
					FileUtils.getCacheFilePath(url));
			new Thread(task).start();
		}
	}
}
