/*
 * Handles the end of the delete request. It drops the deleted files from the adapter's items and
 * deletes a cloned list of them from the cache of the current directory. It then lowers the
 * adapter's total by their count, posts a DeleteRefreshRunnable for the view changes and sends
 * empty message 4 to the activity's handler.
 */
package com.weltetia.cloud.jbox.activity;

import java.util.ArrayList;

import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class DeleteResponseHandler extends HttpCallbackAdapter {

	final DeleteConfirmListener parent;

	private final ArrayList files;

	DeleteResponseHandler(DeleteConfirmListener parent, ArrayList files) {
		this.parent = parent;
		this.files = files;
	}

	@Override
	public void onEnd(HttpResponse response) {
		Logger.log(parent.activity.className, "editview -- delete files onEnd");
		parent.activity.adapter.getItems().removeAll(files);
		CacheManager.deleteFileListAsync(parent.activity.currentDir.getFileId(), (ArrayList) files.clone());
		parent.activity.adapter.decrementTotal(files.size());
		FileStoreAcitivity.postToUi(new DeleteRefreshRunnable(this));
		parent.activity.fileStoreHandler.sendEmptyMessage(4);
	}

}
