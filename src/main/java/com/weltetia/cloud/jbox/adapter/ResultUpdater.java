/*
 * Applies a successful page response on the UI thread. It stores totalNums as the adapter's total
 * (0 when missing), passes the response to onDataLoaded, then shows the footer spinner in list
 * mode if entries remain and hides it otherwise. It then binds the adapter again to each non-null
 * list or grid view, scrolls back to the recorded first visible index if there is one, tells the
 * LoadListener of success, and dismisses the tip dialog.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.Context;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

class ResultUpdater implements Runnable {
	final PageLoadCallback callback;
	private final HttpResponse result;
	
	ResultUpdater(PageLoadCallback callback, HttpResponse result) {
		this.callback = callback;
		this.result = result;
	}
	
	@Override
	public void run() {
		// The total is taken here, on the UI thread, together with the page: a scroll callback
		// in between would otherwise see the new total without its items and ask for the page
		// again.
		callback.adapter.totalCount = result.getInteger("totalNums");
		if (callback.adapter.totalCount == null) {
			callback.adapter.totalCount = 0;
		}
		callback.adapter.onDataLoaded(result);
		
		Logger.debug(callback.adapter.tag, "totalCount:" + callback.adapter.totalCount + " getRealCount():"
					+ callback.adapter.getRealCount());
		if (callback.adapter.totalCount > callback.adapter.getRealCount() && callback.adapter.isListMode()) {
			callback.adapter.showLoadingIndicator();
			
		} else {
			callback.adapter.hideLoadingIndicator();
		}
		
		// setAdapter resets the scroll position, which is why the saved firstVisibleIndex is
		// restored after it.
		if (callback.adapter.listView != null) {
			callback.adapter.listView.setAdapter(callback.adapter);
		}
		if (callback.adapter.gridView != null) {
			callback.adapter.gridView.setAdapter(callback.adapter);
		}
		
		if (callback.adapter.firstVisibleIndex != -1) {
			if (callback.adapter.isListMode()) {
				if (callback.adapter.listView != null) {
					callback.adapter.listView.setSelection(callback.adapter.firstVisibleIndex);
				}
			} else {
				if (callback.adapter.gridView != null) {
					callback.adapter.gridView.setSelection(callback.adapter.firstVisibleIndex);
				}
			}
		}
		
		if (callback.adapter.loadListener != null) {
			callback.adapter.loadListener.onLoadSuccess();
		}
		BaseActivity.dismissTipDialog((Context) callback.adapter.activity);
	}
}
