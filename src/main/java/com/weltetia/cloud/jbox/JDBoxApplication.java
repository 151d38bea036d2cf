/*
 * Process-wide singleton that tracks every live BaseActivity in a list and coordinates exit.
 * Activities add and remove themselves from their own lifecycle callbacks; exitApp sets the
 * exiting flag, finishes them all, releases caches and stops HttpTransmissionService. The flag is
 * read by BaseActivity.onCreate and UiHandler to stop new screens and drop queued messages once
 * exit begins.
 */
package com.weltetia.cloud.jbox;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Process;

import com.weltetia.cloud.jbox.activity.ChooseUploadPathActivity;
import com.weltetia.cloud.jbox.activity.UploadFromAlbumsActivity;
import com.weltetia.cloud.jbox.activity.UploadFromAllActivity;
import com.weltetia.cloud.jbox.activity.UploadFromFilesActivity;
import com.weltetia.cloud.jbox.activity.UploadFromMusicActivity;
import com.weltetia.cloud.jbox.activity.UploadFromPictureActivity;
import com.weltetia.cloud.jbox.activity.UploadFromVideoActivity;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.UserUtils;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;

import java.util.ArrayList;
import java.util.List;

public class JDBoxApplication extends Application {
	private static JDBoxApplication instance;
	private static final Object lock = new Object();
	public static BaseActivity currentActivity;
	/**
	 * Raw list of BaseActivity; entries leave only through removeActivity, which each activity
	 * calls from onDestroy.
	 */
	private List activityList = new ArrayList();
	private boolean exiting = false;
	public static int viewMode = 0;

	public JDBoxApplication() {
		// The framework constructs the Application, so instance is set before onCreate;
		// getInstance falls back to new only if nothing set it.
		instance = this;
	}

	public static JDBoxApplication getInstance() {
		synchronized (lock) {
			if (instance == null)
				instance = new JDBoxApplication();
			return instance;
		}
	}

	public static SharedPreferences getPrefs() {
		// Returns null until some activity has become current, so callers that run earlier must
		// read preferences another way.
		return currentActivity != null ? BaseActivity.getPrefs() : null;
	}

	public void setViewMode(int p_viewMode) {
		viewMode = p_viewMode;

		// Needs a current activity, since getPrefs would be null otherwise.
		getPrefs().edit().putInt("view_mode", viewMode).commit();
	}

	public void addActivity(BaseActivity activity) {
		if (this.activityList == null) {
			this.activityList = new ArrayList();
		}
		if (activity != null) {
			this.activityList.add(activity);
			Logger.debug("JDBoxApplication", activity.toString() + " added to activity list");
		}
	}

	public void finishUploadActivities() {
		if (activityList == null || activityList.size() == 0) {
			return;
		}
		// finish() does not run onDestroy at once, so the list keeps its size during this loop;
		// each later check re-tests isFinishing, so no activity is finished twice.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			BaseActivity baseActivity = (BaseActivity) activityList.get(i);

			if (baseActivity != null && !baseActivity.isFinishing() && (baseActivity instanceof ChooseUploadPathActivity)) {
				baseActivity.finish();
			}
			
			if (baseActivity != null && !baseActivity.isFinishing() && (baseActivity instanceof UploadFromAllActivity 
					|| baseActivity instanceof UploadFromMusicActivity
					|| baseActivity instanceof UploadFromVideoActivity
					|| baseActivity instanceof UploadFromPictureActivity
					|| baseActivity instanceof UploadFromFilesActivity)) {
				baseActivity.finish();
			}
			
			if (baseActivity != null && !baseActivity.isFinishing() && (baseActivity instanceof UploadFromAlbumsActivity)) {
				baseActivity.finish();
			}
		}
	
	}
	public void removeActivity(BaseActivity activity) {
		if (this.activityList == null) {
			this.activityList = new ArrayList();
		}
		if (activity != null) {
			this.activityList.remove(activity);
			Logger.debug("JDBoxApplication", activity.toString() + " removed from activity list");
		}
	}

	public boolean isExiting() {
		return this.exiting;
	}

	public boolean isActivityUnregistered(BaseActivity activity) {
		if (this.activityList == null) {
			this.activityList = new ArrayList();
		}
		if ((activity != null) && (!this.activityList.contains(activity))) {
			// True for a non-null activity absent from the list, false for null.
			return true;
		}

		return false;
	}

	public void exitApp() {
		Logger.warn("JDBoxApplication", "-------Start EXIT process------");

		// Set before finishing activities so that screens created meanwhile finish themselves and
		// UiHandler drops pending messages.
		this.exiting = true;

		finishAllActivities();

		Intent stopServiceIntent = new Intent();
		stopServiceIntent.setClass(this, HttpTransmissionService.class);
		stopService(stopServiceIntent);
	}

	public void finishAllActivities() {
		for (BaseActivity activity : (List<BaseActivity>) this.activityList) {
			if ((activity != null) && (!activity.isFinishing())) {
				Logger.debug("JDBoxApplication", activity.toString() + " finish");
				activity.finish();
			} else {
				Logger.debug("JDBoxApplication", "activity is null");
			}
		}

		// Runs after every finish() call, clearing avatar, thumbnails, writable dirs and transfer
		// tasks.
		releaseResources();
	}

	public void killProcessIfNoServiceRunning() {
		Logger.warn(
				"JDBoxApplication",
				"killPorcessifNoServRunning() exit on "
						+ Process.myPid());

		finishAllActivities();

		CommonHttpUtils.clearCookie();

		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	public void releaseResources() {
		UserUtils.setAvatar((Bitmap) null);
		ThumbnailCache.release();
		FileUtils.clearWritableDirs();
		TransTaskManager.clearAll();
	}

	@Override
	public void onCreate() {
		Logger.debug("JDBoxApplication",
				"application create -->> Process.myPid() " + Process.myPid());
		super.onCreate();

		instance = this;

		DpiUtil.setDensity(getResources().getDisplayMetrics().density);
		FileUtils.refreshStorageDirs();

		// Read through the application context because getPrefs returns null before any activity
		// exists; same "jcloud" file and key as setViewMode.
		viewMode = getApplicationContext().getSharedPreferences("jcloud", 0)
				.getInt("view_mode", 0);

		// From here on, uncaught exceptions on any thread without its own handler go to
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}

	@Override
	public void onLowMemory() {
		Logger.info("JDBoxApplication", "onLowMemory");
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		Logger.info("JDBoxApplication", "onTerminate");
		exitApp();
		super.onTerminate();
	}
}
