/*
 * Success callback of the photo delete request. It drops the selected files from the adapter's
 * items and hands the screen refresh to DeleteRefreshTask on the UI thread.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class DeleteCallback extends HttpCallbackAdapter {

	final DeleteConfirmListener2 parent;
	DeleteCallback(DeleteConfirmListener2 parent) {
		this.parent = parent;
	}
	
	/**
	 * removeAll drops every item equal to one in selectedFiles; selectedFiles itself is cleared
	 * later by the refresh task.
	 */
	@Override
	public void onEnd(HttpResponse result) {
		//删除请求成功
		//移除本地缓存
		parent.activity.adapter.getItems().removeAll(parent.activity.selectedFiles);
		
		//此thread非ui thread，需要postToUi
		StartPhotoActivity.postToUi(new DeleteRefreshTask(this));//更新列表界面
	}

}
