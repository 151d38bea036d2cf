/*
 * Move request callback. When the request ends it posts a MoveRefreshRunnable carrying the moved
 * files through postToUi, so every list and dialog change runs from that runnable.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

import java.util.ArrayList;

class MoveResponseHandler extends HttpCallbackAdapter {

	final MoveCallback parent;

	private final ArrayList files;

	MoveResponseHandler(MoveCallback parent, ArrayList files) {
		this.parent = parent;
		this.files = files;
	}

	@Override
	public void onEnd(HttpResponse response) {
		BaseActivity.postToUi(new MoveRefreshRunnable(this, files));
	}

}
