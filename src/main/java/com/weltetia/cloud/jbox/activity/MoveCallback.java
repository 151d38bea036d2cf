/*
 * Runs when the user picks a destination folder for a move. It collects the JDFile items that the
 * adapter returns as selected and builds a JSON body of their file ids plus the destination id. It
 * then shows the progress dialog and posts the body to the move endpoint, and MoveResponseHandler
 * takes over when the request ends.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.view.OnDirSelectedListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MoveCallback implements OnDirSelectedListener {

	final FileStoreAcitivity activity;
	
	MoveCallback(FileStoreAcitivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDirSelected(JDFile desDir) {
		ArrayList selected = activity.adapter.registerScrollListeners();
		// With a null or empty selection the method returns before any dialog is shown or request
		// is sent.
		if (selected == null || selected.size() < 1)
			return;
		JSONObject data = new JSONObject();
		try {
			JSONArray fileIds = new JSONArray();
			Iterator iter = selected.iterator();
			while (iter.hasNext()) {
				JDFile file = (JDFile) iter.next();
				JSONObject fildId = new JSONObject();
				fildId.put("fileId", file.getFileId());
				fileIds.put(fildId);
			}
			// Example body for two files moved into folder 9:
			// {"fileIds":[{"fileId":a},{"fileId":b}],"desFileId":9}.
			data.put("fileIds", fileIds);
			data.put("desFileId", desDir.getFileId());
		} catch (JSONException e) {
			if (Logger.errorEnabled) {
				e.printStackTrace();
			}
			// A JSON error ends the method here, before any dialog or request.
			return;
		}
		BaseActivity.showTipDialog(activity);
		CommonHttpUtils.postJsonTimed("http://storage.example/s2c/move.html", data, new MoveResponseHandler(this, selected), BaseActivity.lastActiveTime);
		FileStoreAcitivity.showTipDialog(activity);
	}

}
