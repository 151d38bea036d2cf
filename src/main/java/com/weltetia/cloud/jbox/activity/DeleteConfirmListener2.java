/*
 * Confirm button of the photo delete dialog. It posts the prepared JSON params to the delete
 * service with the shared timeout and a DeleteCallback, then leaves edit mode and shows a waiting
 * tip dialog.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.http.CommonHttpUtils;

import org.json.JSONObject;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {

	final StartPhotoActivity activity;
	private final JSONObject params;
	DeleteConfirmListener2(StartPhotoActivity activity, JSONObject params) {
		this.activity = activity;
		this.params = params;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//发起http请求
		CommonHttpUtils.postJsonTimed("http://storage-service.example/s2c/delete.html", params, 
				new DeleteCallback(this), StartPhotoActivity.requestTimeout);
		
		// The request is only started here. These UI steps run at once, and the tip dialog stays
		// up until DeleteRefreshTask dismisses it.
		activity.exitEditMode();
		StartPhotoActivity.showTipDialog(activity);
	}

}
