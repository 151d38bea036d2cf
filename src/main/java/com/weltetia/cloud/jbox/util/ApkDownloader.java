/*
 * Downloads an application package chosen by a numeric type into the app's storage folder, then
 * hands it to the platform installer. download stores the callback and calls startDownload, which
 * builds the target path from the type, removes any old file there, and then either starts at once
 * (type 3) or asks first through a confirm dialog. beginDownload shows one shared, non-cancelable
 * progress dialog held in a static field and starts a DownloadThread. That thread reads type,
 * apkPath, activity, cancelled and completed from this object.
 */
package com.weltetia.cloud.jbox.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

import java.io.File;

public class ApkDownloader {
	/**
	 * Tag passed to Logger when a download request throws.
	 */
	public static String logTag = "DownloadApk";

	// 商城客户端下载地址
	public static String defaultApkUrl = "http://union.m.acme.example/download/go.action?to=http%3A%2F%2Fapp.acme.example%2Fdownload%2Fandroid%2Facme.apk&client=android&unionId=UNION_ID&key=DOWNLOAD_KEY";
	/**
	 * Evaluated once when the class loads, so every download in the process that falls back to
	 * this name shares the same timestamped file name.
	 */
	public static String defaultApkFileName = "Acme_" + System.currentTimeMillis() + ".apk";
	
	// 云盘客户端下载地址
	public static String jboxApkUrl = "http://union.m.acme.example/download/go.action?to=http%3A%2F%2Fapp.acme.example%2Fdownload%2Fjbox%2Fjbox.apk&client=android&unionId=UNION_ID&key=JBOX_DOWNLOAD_KEY";

	private int version;
	
	String apkPath;
	int type;
	Activity activity;
	/**
	 * Static, so a second download replaces the first one's reference; ProgressUpdateRunnable, the
	 * dismiss listener and the result runnables all read or clear it.
	 */
	static AlertDialog progressDialog = null;
	private static final CharSequence waitingMessage = "等待下载中，请稍后...";
	private String customFileName = null;

	public ApkDownloader(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public ApkDownloader(Activity activity, int type, String customFileName) {
		this.activity = activity;
		this.type = type;
		this.customFileName = customFileName;
	}

	/**
	 * Exceptions from dismiss are swallowed so this can run after the window is gone, and the
	 * field is nulled either way, so repeated calls do nothing.
	 */
	public static void dismissProgressDialog() {
		if (ApkDownloader.progressDialog != null) {
			try {
				ApkDownloader.progressDialog.dismiss();
			} catch (Exception e) {
			}
			ApkDownloader.progressDialog = null;
		}
	}

	/**
	 * cancelled is set by the dismiss listener and polled by the download loop; completed decides
	 * whether the install step or the failure message follows.
	 */
	boolean cancelled = false;
	boolean completed = false;

	private void startDownload() {
		// Types 1, 2 and 4 use fixed names; type 3 appends version, so version 12 gives a name
		// ending in 12.apk; type 5 uses customFileName when set; any other value uses
		// defaultApkFileName.
		apkPath = FileUtils.getJboxDir() + "/" + (type == 1 ? "LeBook.apk" : (type == 4 ? "AcmeMusic.apk" : (type == 2 ? "Acme.apk" : (type == 3 ? new StringBuffer().append("Jbox").append(version + "").append(".apk").toString(): (type == 5 ? (customFileName != null ? customFileName : defaultApkFileName) : defaultApkFileName)))));
		File target = new File(apkPath);
		// A leftover file from an earlier run is removed, so the thread always writes into a fresh
		// file.
		if (target.exists()) {
			target.delete();
		}
		if (type == 3) { // 云盘客户端跳过询问直接开始下载
			beginDownload();
		} else {
			String message = (type == 1 ? activity.getString(R.string.start_download_ebook_apk) : activity.getString(R.string.start_download_apk));
			// The ok listener starts the download through beginDownload; the cancel listener only
			// closes this dialog.
			DialogHelper.showConfirmDialog(activity, message, new RetryClickListener(this), new CancelClickListener(this));
		}
	}

	final void beginDownload() {
		// Any earlier progress dialog is closed first, because the static field holds only one.
		ApkDownloader.dismissProgressDialog();
		if (!FileUtils.isSdCardMounted()) {
			BaseActivity.postToUi(new NoSdcardRunnable(this));
		} else {

			String message = (type == 1 ? "正在下载LeBook客户端" : type == 2 ? "正在下载Acme商城客户端"
					: type == 4 ? "正在下载AcmeMusic客户端" : type == 3 ? "正在下载Acme云盘客户端"
							: type == 5 ? "正在下载客户端" : "正在下载客户端");
			ApkDownloader.progressDialog = new AlertDialog.Builder(activity).setTitle(message).create();
			ApkDownloader.progressDialog.setCancelable(false);
			ApkDownloader.progressDialog.setMessage(ApkDownloader.waitingMessage);
			// Pressing this dismisses the dialog, which fires the dismiss listener the thread
			// installs and so stops the read loop.
			ApkDownloader.progressDialog.setButton(activity.getString(R.string.cancel), new CancelDownloadListener(this));
			ApkDownloader.progressDialog.show();
			// The thread starts only after the dialog is stored, since it attaches its dismiss
			// listener to ApkDownloader.progressDialog right away.
			new DownloadThread(this).start();
		}
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * Only types 3 and 5 have replaceable URLs, and the new value goes into static fields, so it
	 * applies to every later download of that type; other types are ignored.
	 */
	public void setUrl(int type, String url) {
		switch (type) {
			case 3:
				ApkDownloader.jboxApkUrl = url;
				break;
			case 5:
				ApkDownloader.defaultApkUrl = url;
				break;
			default :
				break;
		}
	}

	DownloadCallback callback;
	private long totalSize = -1;

	public void setTotalSize(long size) {
		this.totalSize = size;
	}

	/**
	 * Without an activity no dialog can be shown, so the callback is told at once that the work is
	 * over; otherwise it is read only later, when the progress dialog is dismissed.
	 */
	public void download(DownloadCallback callback) {
		if (activity != null) {
			startDownload();
			this.callback = callback;
		} else if (callback != null) {
			callback.onDownloadFinished();
		}
	}
}
