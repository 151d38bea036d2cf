/*
 * Handles the server's list of a remote folder's children during a folder download. It creates the
 * matching local directory under the download folder. It turns each listed entry into a JDFile
 * whose local parent path is relative to that folder, and drops any entry that resolves outside
 * it. It hands the rest to transmissionQueue.addItemsToDir and restarts the service's task loop.
 * On an error it marks the folder task failed in the queue and posts FailedDownloadNotifier.
 */
package com.weltetia.cloud.jbox.http;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class SubFilesCallback extends HttpCallbackAdapter {
	final TransmissionThread transmissionThread;
	private final JDFile task;

	SubFilesCallback(TransmissionThread transmissionThread, final JDFile task) {
		this.transmissionThread = transmissionThread;
		this.task = task;
	}

	@Override
	public void onError(int status, String errorInfo) {
		Logger.debug("HttpTransmissionService", "getSubDirsAndFiles:: onError() errorInfo=" + errorInfo);
		transmissionThread.service.handler.post(new FailedDownloadNotifier(this, task));
		HttpTransmissionService.transmissionQueue.onError(task);
		transmissionThread.setCurrentFile(null);
		if (transmissionThread.service.callback != null && transmissionThread.service.callback instanceof TransmissionManagerActivity) {
			transmissionThread.service.callback.onError(task, 0, "");
		}
	}

	@Override
	public void onEnd(HttpResponse hr) {
		Logger.debug("HttpTransmissionService", "getSubDirsAndFiles:: onEnd() result=" + hr.toString());
		JsonArray jsa = hr.getJsonArray("list");
		//检查目录是否存在
		String savePath = FileUtils.getDownloadFolder().getAbsolutePath();
		String dirPath = "";
		boolean isParent = false;
		// An empty local parent path marks the top-level folder task: its directory and its
		// children's paths start from the task's own file name.
		if (TextUtils.isEmpty(task.getLocalParentPath())) {
			dirPath = savePath + "/" + task.getFileName();
			isParent = true;
		} else {
			dirPath = savePath + "/" + task.getLocalParentPath();
		}
		
		Logger.debug("HttpTransmissionService", "getSubDirsAndFiles:: onEnd() savePath=" + dirPath + ";isParentFile=" + isParent);
		File dir = new File(dirPath);
		// mkdirs runs only when the directory resolves inside the download folder, so a name such
		// as "../x" is never created.
		if (!dir.exists() && isInside(savePath, dir)) {
			dir.mkdirs();
		}
		
		if (jsa != null && jsa.length() > 0) {
			int size = jsa.length();
			JDFile jdfile = null;
			List<JDFile> items = new ArrayList<JDFile>();
			for (int i = 0; i < size; i++) {
				jdfile = new JDFile(jsa.getObject(i));
				String path = "";
				// Type 1 entries append their own name to the parent path. Other types keep the
				// parent path and add their name only to target. Example: top-level task "Docs",
				// type 1 child "a" gives path "Docs/a"; another child "b.txt" gives path "Docs"
				// and target "Docs/b.txt".
				if (1 == jdfile.getType()) {
					if (isParent) {
						path = task.getFileName() + File.separator + jdfile.getFileName();
					} else {
						path = task.getLocalParentPath() + File.separator + jdfile.getFileName();
					}
				} else {
					if(isParent) {
						path = task.getFileName();
					} else {
						path = task.getLocalParentPath();
					}
				}
				Logger.debug("HttpTransmissionService", "type=" + jdfile.getType() + ";dir path = " + path);
				File target = new File(savePath, path);
				if (1 != jdfile.getType() && jdfile.getFileName() != null) {
					target = new File(target, jdfile.getFileName());
				}
				// Entries whose resolved target leaves the download folder are logged and never
				// queued.
				if (!isInside(savePath, target)) {
					Logger.debug("HttpTransmissionService", "skip item outside download folder: " + path);
					continue;
				}
				jdfile.setLocalParentPath(path);
				items.add(jdfile);
			}
			
			// If every entry was skipped, addItemsToDir gets null, the same as for an empty
			// listing.
			if (items != null && !items.isEmpty()) {
				HttpTransmissionService.transmissionQueue.addItemsToDir(items, task);
				transmissionThread.service.beginTransmissionTask2();
			} else {
				HttpTransmissionService.transmissionQueue.addItemsToDir(null, task);
				transmissionThread.service.beginTransmissionTask2();
			}
		} else {
			HttpTransmissionService.transmissionQueue.addItemsToDir(null, task);
			transmissionThread.service.beginTransmissionTask2();
			// Only the empty-listing branch posts the success notice directly.
			transmissionThread.service.handler.post(new SuccessDownloadNotifier(this, task));
		}
	}

	@Override
	public void onMessage(String message) {
		Logger.debug("HttpTransmissionService", "getSubDirsAndFiles:: onStart()");
	}

	/**
	 * Compares canonical paths, so ".." and symlinks are resolved first. The base itself counts as
	 * inside. Appending a separator stops "/dl2" from passing as inside "/dl". Any IOException
	 * counts as outside.
	 */
	private static boolean isInside(String basePath, File target) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String path = target.getCanonicalPath();
			return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	
}
