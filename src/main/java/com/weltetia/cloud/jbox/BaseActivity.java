/*
 * Base for the app's activities: each registers itself with JDBoxApplication, becomes the current
 * activity on create and resume, and unregisters on destroy. Static state shared by all of them
 * holds one loading dialog, one reused Toast, the preferences handle, the transmission service and
 * a UI Handler for posted work. Upload helpers open the folder chooser and, while the loading
 * dialog shows, turn chosen paths into JDFile entries for HttpTransmissionService. Preference
 * helpers fall back to defaults on any failure.
 */
package com.weltetia.cloud.jbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.view.DialogActionListener;
import com.weltetia.cloud.jbox.view.LoadingDialog;
import com.weltetia.cloud.jbox.view.UploadChooseDirDialog;

import java.io.File;
import java.util.ArrayList;

public class BaseActivity extends Activity {
	public final String className;
	private ActivityManager activityManager;
	private static HttpTransmissionService transmissionService;
	public static LoadingDialog currentTipDialog;
	public static long lastActiveTime = 0L;
	private String packageName;
	public static Handler uiHandler;
	private static SharedPreferences prefs;

	private static Toast toast;

	static {
		// Handler() binds to the looper of the thread that first initializes this class; postToUi
		// runs work there.
		uiHandler = new UiHandler();
	}

	public BaseActivity() {
		className = getClass().getName();
	}

	public static HttpTransmissionService getTransmissionService() {
		if (transmissionService == null) {
			// Copied lazily from HttpTransmissionService.instance; while that is null this stays
			// null and the copy is retried on the next call.
			transmissionService = HttpTransmissionService.instance;
		}
		return transmissionService;
	}

	public static void startActivityForResultSafely(final Activity activity,
			Intent intent, int requestCode) {
		if ((intent == null) || (activity == null)) {
			return;
		}

		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			if (Logger.errorEnabled) {
				Logger.error("JDBaseActivity",
						"startActivityForResultNoException -->>  ActivityNotFoundException:"
								+ e.getMessage());
			}

			String msg = activity.getString(R.string.not_find_other);
			// Example: an ACTION_VIEW intent with scheme "https" and no handler shows
			// not_find_browser; any other unresolved intent shows not_find_other.
			if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
				String scheme = intent.getScheme();
				if ((scheme != null)
						&& ((scheme.equals("http")) || (scheme.equals("https")))) {
					msg = activity.getString(R.string.not_find_browser);
				}
			}
			// The toast goes through uiHandler, so it shows on that handler's thread rather than
			// the caller's.
			postToUi(new ToastRunnable(msg));
		} catch (Exception e) {
			if (Logger.errorEnabled) {
				Logger.error("JDBaseActivity",
						"startActivityForResultNoException -->> Exception:"
								+ e.getMessage());
			}
		}
	}

	public static void dismissTipDialog(Context context) {
		if ((currentTipDialog != null) && (currentTipDialog.isShowing())) {
			currentTipDialog.cancel();
		}
		// Cleared even when not showing, so the next showTipDialog builds a fresh dialog.
		currentTipDialog = null;
	}

	public static void showTipDialog(BaseActivity activity) {
		// Only one dialog at a time: while currentTipDialog is set, further calls do nothing, even
		// if the earlier show() failed.
		if (currentTipDialog == null) {
			currentTipDialog = new LoadingDialog(activity);
			if (!currentTipDialog.isShowing()) {
				try {
					currentTipDialog.show();
				} catch (Exception e) {
					if (Logger.printStackTraceEnabled)
						e.printStackTrace();
				}
			}
		}
	}

	public static void setTransmissionService(
			HttpTransmissionService transmissionService) {
		BaseActivity.transmissionService = transmissionService;
	}

	public static void postToUi(Runnable runnable) {
		if (runnable != null) {
			uiHandler.post(runnable);
		}
	}

	public static void showToast(String text) {
		makeToast(text, Toast.LENGTH_LONG);
	}

	private static void makeToast(String text, int duration) {
		// Needs non-empty text and a current activity; the single Toast is created from whichever
		// activity is current on first use and then reused, so new text replaces what is on
		// screen.
		if ((!TextUtils.isEmpty(text))
				&& (JDBoxApplication.currentActivity != null)) {
			if (toast != null) {
				toast.setText(text);
				toast.setDuration(duration);
			} else {
				toast = Toast.makeText(JDBoxApplication.currentActivity, text,
						duration);
			}
			toast.show();
		}
	}

	private boolean hasFileInTree(File currentFile) {
		boolean hasFile = false;

		// Descends only through the first entry listFiles returns at each level, so the answer
		// depends on listing order; an empty or unreadable directory gives false.
		File[] files = currentFile.listFiles();
		if ((files != null) && (files.length > 0) && (files.length != 0)) {
			File nextFile = files[0];

			if (nextFile.isFile())
				hasFile = true;
			else {
				hasFile = hasFileInTree(nextFile);
			}
		}
		return hasFile;
	}

	public static SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = JDBoxApplication.getInstance().getSharedPreferences(
					"jcloud", 0);
		}
		return prefs;
	}

	public static void showShortToast(String text) {
		makeToast(text, Toast.LENGTH_SHORT);
	}

	public static boolean isTipDialogShowing(Context context) {
		if ((currentTipDialog != null) && (currentTipDialog.isShowing())) {
			return true;
		}
		return false;
	}

	public void queueUploadFiles(JDFile currentDir, String[] filePaths) {
		ArrayList jdFiles = new ArrayList();

		File tmp = null;
		int len = filePaths.length;
		for (int i = 0; i < len; i++) {
			tmp = new File(filePaths[i]);

			JDFile addFile = JDFile.fromLocalFile(tmp.getPath(),
					currentDir.getFileId());
			// Type 1 marks a directory, 0 a file.
			if (tmp.isDirectory())
				addFile.setType(Integer.valueOf(1));
			else
				addFile.setType(Integer.valueOf(0));
			jdFiles.add(addFile);
		}

		// Nothing is queued unless the loading dialog is still showing; dismissing it first drops
		// the request.
		if (isTipDialogShowing(this)) {
			boolean hasFile = false;
			for (String filePath : filePaths) {
				File f = new File(filePath);
				if (f.isFile())
					hasFile = true;
				else {
					hasFile = hasFileInTree(f);
				}
				if (hasFile) {
					break;
				}
			}

			if (hasFile) {
				HttpTransmissionService.saveTransmissionList(jdFiles);

				handleAddTaskResult(true);
			} else {
				// With nothing to upload, the listener is told the pause state is off and the
				// no_file message is posted instead.
				if (HttpTransmissionService.animaListener != null) {
					HttpTransmissionService.animaListener
							.onPauseChanged(false);
				}
				transmissionService
						.postMessage(getString(R.string.no_file));
			}

			Logger.debug(this.className, "mPendingUploadFiles == "
					+ jdFiles.size());
			dismissTipDialog(this);
			finishMatchingActivities();
		}
	}

	public void showUploadChooser(DialogActionListener listener) {
		// Without a mounted SD card only a short toast appears and the listener is never attached.
		if (!FileUtils.isSdCardMounted()) {
			BaseActivity
					.showShortToast(getString(R.string.upload_no_sdcard));
		} else {
			JDFile root = JDFile.createRootFolder();
			UploadChooseDirDialog downloadChooseDialog = new UploadChooseDirDialog(
					this, root);
			downloadChooseDialog.setCallback(listener);
			downloadChooseDialog.show();
			downloadChooseDialog.initLabels();
		}
	}

	public void putLongPref(String key, Long value) {
		try {
			// JDBoxApplication.getPrefs is null when no activity is current; the resulting
			// exception is caught and the value is not stored. commit writes synchronously and its
			// result is ignored.
			SharedPreferences prefs = JDBoxApplication.getPrefs();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception ex) {
			if (Logger.printStackTraceEnabled)
				ex.printStackTrace();
		}
	}

	public void putStringPref(String key, String value) {
		try {
			SharedPreferences prefs = JDBoxApplication.getPrefs();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception ex) {
			if (Logger.printStackTraceEnabled)
				ex.printStackTrace();
		}
	}

	public void putBooleanPref(String key, boolean value) {
		try {
			SharedPreferences prefs = JDBoxApplication.getPrefs();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Exception ex) {
			if (Logger.printStackTraceEnabled)
				ex.printStackTrace();
		}
	}

	public void handleAddTaskResult(boolean res) {
		if (res) {
			// true posts add_task_info and starts the transfer, provided a service instance
			// exists; false opens the transfer manager screen instead.
			if (getTransmissionService() != null) {
				transmissionService
						.postMessage(getString(R.string.add_task_info));
				transmissionService.beginTransmissionTask2();
			}
		} else {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, TransmissionManagerActivity.class);
			startActivity(intent);
		}
	}

	public Long getLongPref(String key, Long defaultValue) {
		Long value;

		try {
			if (defaultValue == null) {
				// -12 is the sentinel for a missing default: getLongPref("k", null) returns the
				// stored value, or null if reading fails, e.g. with no current activity.
				defaultValue = Long.valueOf(-12L);
			}
			value = Long.valueOf(JDBoxApplication.getPrefs().getLong(key,
					defaultValue.longValue()));
		} catch (Exception ex) {
			value = defaultValue;
			if (Logger.printStackTraceEnabled)
				ex.printStackTrace();
			if (value.longValue() == -12L) {
				value = null;
			}
		}

		return value;
	}

	public String getStringPref(String key, String defaultValue) {
		try {
			defaultValue = JDBoxApplication.getPrefs().getString(key,
					defaultValue);
		} catch (Exception ex) {
			if (Logger.printStackTraceEnabled) {
				ex.printStackTrace();
			}
		}
		return defaultValue;
	}

	public boolean getBooleanPref(String key, boolean defaultValue) {
		try {
			defaultValue = JDBoxApplication.getPrefs().getBoolean(key,
					defaultValue);
		} catch (Exception ex) {
			if (Logger.printStackTraceEnabled)
				ex.printStackTrace();
		}
		return defaultValue;
	}

	public void resetActiveTime() {
		lastActiveTime = System.currentTimeMillis();
	}

	public boolean isTaskRunning() {
		return false;
	}

	public boolean isUploading() {
		// Returns false here; onKeyDown consumes the back key only when this returns true.
		return false;
	}

	public void showUploadManagerDialog() {
		// Unlike showUploadChooser, no SD card check is made and the listener is a new
		// UploadDialogListener that opens UploadManagerActivity.
		UploadDialogListener listener = new UploadDialogListener(this);
		JDFile root = JDFile.createRootFolder();
		UploadChooseDirDialog downloadChooseDialog = new UploadChooseDirDialog(
				this, root);
		downloadChooseDialog.setCallback(listener);
		downloadChooseDialog.show();
	}

	public void finishMatchingActivities() {
		JDBoxApplication app = JDBoxApplication.getInstance();
		app.finishUploadActivities();
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Logger.debug(this.className, "onCreate");

		// Registered before the exiting check, so an activity created during exit is still listed
		// and removed again in onDestroy after finish().
		JDBoxApplication.currentActivity = this;
		JDBoxApplication.getInstance().addActivity(this);

		lastActiveTime = System.currentTimeMillis();

		this.activityManager = ((ActivityManager) getSystemService("activity"));
		this.packageName = getPackageName();

		if (JDBoxApplication.getInstance().isExiting()) {
			Logger.debug(this.className, "onCreate exit app");
			finish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(this.className, "onDestroy");
		JDBoxApplication.getInstance().removeActivity(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the loading dialog and is consumed; the activity stays.
			if (currentTipDialog != null) {
				dismissTipDialog(this);
				return true;
			}
			if (isUploading()) {
				return true;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			isTaskRunning();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		Logger.debug(this.className, "onPause");
	}

	protected void onResume() {
		super.onResume();
		Logger.debug(this.className, "onResume");
		// Makes toasts and preference helpers use the activity now in the foreground.
		JDBoxApplication.currentActivity = this;
	}

	protected void onStart() {
		super.onStart();
		Logger.debug(this.className, "onStart");
	}

	protected void onStop() {
		super.onStop();
		Logger.debug(this.className, "onStop");
	}
}
