/*
 * Request callback that runs the base onEnd handling, then posts a ReloadRunnable so the current
 * directory reloads and the progress dialog closes.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class ReloadResponseHandler extends HttpCallbackAdapter {

	final FileStoreAcitivity activity;

	ReloadResponseHandler(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEnd(HttpResponse response) {
		super.onEnd(response);
		FileStoreAcitivity.postToUi(new ReloadRunnable(this));
	}

}
