/*
 * Takes the name typed into a rename prompt and posts it to the rename endpoint with the file's
 * id, showing the progress dialog while the request runs. RenameResponseHandler receives the same
 * StringBuffer and applies the name to the JDFile once the request ends.
 */
package com.weltetia.cloud.jbox.activity;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.util.InputCallback;
import com.weltetia.cloud.jbox.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class RenameCallback implements InputCallback {

	final FileStoreAcitivity activity;
	private final String suffix;
	private final JDFile file;
	
	RenameCallback(FileStoreAcitivity activity, String suffix, JDFile file) {
		this.activity = activity;
		this.suffix = suffix;
		this.file = file;
	}
	
	@Override
	public void onResult(String result) {
		// TextUtils.isEmpty covers both null and "", so either case only toasts the empty-name
		// error and sends no request.
		if (TextUtils.isEmpty(result)) {
			FileStoreAcitivity.showShortToast(activity.getString(R.string.error_empty_dir_name));
		} else {
			StringBuffer newName = new StringBuffer();
			newName.append(result);
			// The suffix goes after the typed text: "notes" with suffix ".txt" becomes
			// "notes.txt", and a null suffix leaves the text as typed.
			if (suffix != null) {
				newName.append(suffix);
			}
			JSONObject postData = new JSONObject();
			try {
				postData.put("fileId", file.getFileId());
				postData.put("fileName", newName.toString());
			} catch (JSONException e) {
				if (Logger.errorEnabled) {
					e.printStackTrace();
				}
				// A JSON error returns here, before the request is sent or the dialog is shown.
				return;
			}
			CommonHttpUtils.postJsonTimed("http://storage.example/s2c/rename.html", postData, new RenameResponseHandler(this, file, newName), BaseActivity.lastActiveTime);
			FileStoreAcitivity.showTipDialog(activity);
		}
	}

}
