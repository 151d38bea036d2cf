/*
 * Confirm handler for deleting the selected files. It posts the prepared JSON parameters to the
 * delete endpoint and shows the activity's progress dialog while the request runs. The files list
 * goes to DeleteResponseHandler, which removes those same entries from the adapter when the
 * request ends.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final FileStoreAcitivity activity;
	private final JSONObject params;
	private final ArrayList files;

	DeleteConfirmListener(FileStoreAcitivity activity, JSONObject params, ArrayList files) {
		this.activity = activity;
		this.params = params;
		this.files = files;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.log(activity.className, "editview -- delete files");
		CommonHttpUtils.postJsonTimed("http://storage.example/s2c/delete.html", params, new DeleteResponseHandler(this, files), BaseActivity.lastActiveTime);
		FileStoreAcitivity.showTipDialog(activity);
	}

}
