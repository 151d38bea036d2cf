/*
 * Runs on the UI thread after a successful page response. It shows or hides the footer, attaches
 * the owner to its list and grid views, and lets the owner merge the data. It then restores the
 * saved position, starts the page listener and dismisses the tip dialog.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.Context;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.json.HttpResponse;

// 当前操作完成后的UI线程回调对象
class ResultRunnable implements Runnable {
	
	final PageRequestCallback callback;
	private final HttpResponse result;
	
	ResultRunnable(PageRequestCallback callback, HttpResponse result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		// 如果总页数大于当前页数并且是第一页，显示分页栏
		if (callback.owner.totalPages > callback.owner.currentPage && callback.owner.isFirstPage()) {
			// Shown only when more pages remain and isFirstPage is true. For example, 3 total
			// pages with current page 1 shows it; 3 of 3 hides it.
			callback.owner.showFooter();
		} else {
			callback.owner.hideFooter();
		}
		
		if (callback.owner.listView != null) {
			callback.owner.listView.setAdapter(callback.owner);
		}
		if (callback.owner.gridView != null) {
			callback.owner.gridView.setAdapter(callback.owner);
		}
		
		callback.owner.onDataLoaded(result);
		// A value of -1 means no saved position. Otherwise the list view is positioned when
		// isFirstPage is true, and the grid view when it is false.
		if (callback.owner.firstVisibleIndex != -1) {
			if (callback.owner.isFirstPage()) {
				if (callback.owner.listView != null) {
					callback.owner.listView.setSelection(callback.owner.firstVisibleIndex);
				}
			} else {
				if (callback.owner.gridView != null) {
					callback.owner.gridView.setSelection(callback.owner.firstVisibleIndex);
				}
			}
		}
		
		if (callback.owner.pageListener != null) {
			callback.owner.pageListener.onStart();
		}
		BaseActivity.dismissTipDialog((Context) callback.owner.activity);
	}
    
}
