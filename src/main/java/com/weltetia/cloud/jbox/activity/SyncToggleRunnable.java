/*
 * Runs after a sync toggle request finishes. It stores the enabled flag in the preference that
 * matches the type, toasts a notice and reloads the file list from the root folder.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.cache.JDFile;

class SyncToggleRunnable implements Runnable {


	final SyncToggleResponseHandler parent;
	private final Long syncType;

	private final boolean enabled;

	SyncToggleRunnable(SyncToggleResponseHandler parent, Long syncType,
			boolean enabled) {
		this.parent = parent;
		this.syncType = syncType;
		this.enabled = enabled;
	}

	@Override
	public void run() {

		// A type that matches neither constant changes no preference and shows no toast, but the
		// list is still reloaded below.
		if (syncType == JDFile.TRASH_ROOT_ID) {

			parent.activity.putBooleanPref(
					"is_book_sync", enabled);

			BaseActivity.showShortToast("关闭示例电子书同步,重新加载页面");
		} else if (syncType == JDFile.SHARED_ROOT_ID) {

			parent.activity.putBooleanPref(
					"is_music_sync", enabled);

			BaseActivity.showShortToast("关闭示例音乐同步,重新加载页面");
		}
		// 刷新页面

		parent.activity.initFileList(
				JDFile.createRootFolder().getFileId());

	}

}
