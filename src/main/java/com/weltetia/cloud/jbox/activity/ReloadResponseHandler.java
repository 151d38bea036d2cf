package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.model.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

/**
 * When the request ends, ReloadRunnable reloads the folder and dismisses the tip dialog.
 */
class ReloadResponseHandler extends HttpCallbackAdapter {

	final FileStoreAcitivity activity;

	ReloadResponseHandler(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEnd2(HttpResponse response) {
		super.onEnd2(response);
		FileStoreAcitivity.postToUi(new ReloadRunnable(this));
	}

}
