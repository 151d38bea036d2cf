/*
 * Callback for a request that turns a sync type on or off. An error posts the server message as a
 * toast. A finished request posts a SyncToggleRunnable with the same type and flag, and both go
 * through postToUi.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class SyncToggleResponseHandler extends HttpCallbackAdapter {

	final FileStoreAcitivity activity;

	private final Long syncType;

	private final boolean enabled;


	SyncToggleResponseHandler(FileStoreAcitivity activity, Long syncType,
			boolean enabled) {
		this.activity = activity;
		this.syncType = syncType;
		this.enabled = enabled;
	}

	@Override
	public void onError(int errorcode, String message) {
		FileStoreAcitivity.postToUi(new ErrorToastRunnable(this, message));
	}

	@Override
	public void onEnd(HttpResponse response) {
		FileStoreAcitivity.postToUi(new SyncToggleRunnable(this, syncType, enabled));
	}

}
