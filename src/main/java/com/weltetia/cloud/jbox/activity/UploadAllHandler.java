/*
 * Receives results for the upload-from-all screen on the handler's thread. Message 0 carries a
 * loaded list of files, and message 1 shows a short toast about nothing being selected.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

import java.util.ArrayList;

class UploadAllHandler extends Handler {

	final UploadFromAllActivity activity;
	UploadAllHandler(UploadFromAllActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
		case 0:
			// New files are appended to activity.files rather than replacing them, so the size
			// check below counts any files kept from before.
			activity.files.addAll((ArrayList) msg.obj);
			// A non-empty combined list goes to the adapter, while an empty one shows the no-file
			// layout; the tip dialog is dismissed in both cases.
			if (activity.files.size() > 0) {
				activity.fileAdapter.setFiles(activity.files);
				activity.fileAdapter.notifyDataSetChanged();
				BaseActivity.dismissTipDialog((Context)activity);
			} else {
				activity.noFileLayout.setVisibility(View.VISIBLE);
				BaseActivity.dismissTipDialog((Context)activity);
			}

			break;
		case 1:
			UploadFromAllActivity.showShortToast(activity.
					getResources().getString(R.string.upload_unselect_msg));
			break;
		// Other message codes are ignored.
		default:
			break;
		}
	}

}
