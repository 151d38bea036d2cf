/*
 * Receives the HTTP outcome of one page request for a PagedListAdapter2, clears the adapter's
 * loading flag, and posts the result or the error to the UI thread. Success goes to ResultUpdater
 * and failure to ErrorNotifier; neither is posted when the adapter has no activity.
 */
package com.weltetia.cloud.jbox.adapter;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class PageLoadCallback extends HttpCallbackAdapter{
	final PagedListAdapter2 adapter;
	
	PageLoadCallback(PagedListAdapter2 p) {
		adapter = p;
	}
	
	@Override
	public void onDone() {
		// Clearing the flag lets the scroll handlers request another page.
		adapter.loading = false;
		super.onDone();
	}
	
	@Override
	public void onError(int errorCode, String errorInfo) {
		Logger.info("SimplePageAdapter", "=========== onError errorInfo = " + errorInfo);
		adapter.loading = false;
		if (adapter.activity != null) {
			BaseActivity.postToUi(new ErrorNotifier(this, errorCode, errorInfo));
		}
		super.onError(errorCode, errorInfo);
	}

	@Override
	public void onEnd(HttpResponse result) {
		Logger.info("SimplePageAdapter", "=========== result = " + result);
		adapter.loading = false;
		if (adapter.activity != null) {
			BaseActivity.postToUi(new ResultUpdater(this, result));
		}
	}
	
	@Override
	public void onMessage(String message) {

		super.onMessage(message);
	}
}
