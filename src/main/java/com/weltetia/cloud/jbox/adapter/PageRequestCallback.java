/*
 * HTTP callback for one paged request of a PagedListAdapter. onDone, onError and onEnd each clear
 * the owner's loading flag. Errors and results reach the UI thread as ErrorRunnable or
 * ResultRunnable through BaseActivity.postToUi, but only while the owner has an activity.
 */
package com.weltetia.cloud.jbox.adapter;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

// 请求回调对象
class PageRequestCallback extends HttpCallbackAdapter {
	
	final PagedListAdapter owner;
	
	PageRequestCallback(PagedListAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void onDone() {
		owner.loading = false;
		super.onDone();
	}
	
	@Override
	public void onError(int errorCode, String errorInfo) {
		Logger.debug("SimplePageAdapter", "=========== onError errorInfo = " + errorInfo);
		// 数据加载已经完成，这里需要把标志该为false
		owner.loading = false;
		
		if (owner.activity != null) {
			BaseActivity.postToUi(new ErrorRunnable(this, errorCode, errorInfo));
		}
		
		super.onError(errorCode, errorInfo);
	}

	@Override
	public void onEnd(final HttpResponse result) {
		Logger.debug("SimplePageAdapter", "=========== result = " + result);
		// 数据加载已经完成，这里需要把标志该为false
		owner.loading = false;
		
		owner.totalPages = result.getInteger("totalPage");
		owner.currentPage = result.getInteger("currentPage");
		
		// 容错处理
		if (null == owner.totalPages || owner.totalPages == 0) {
			owner.totalPages = 1;
		}
		
		if (null == owner.currentPage || owner.currentPage == 0) {
			owner.currentPage = 1;
		}
		
		// The counts are stored above before posting because ResultRunnable reads them to decide
		// on the footer.
		if (owner.activity != null) {
			BaseActivity.postToUi(new ResultRunnable(this, result));
		}
	}
	
	@Override
	public void onMessage(String msg) {
		super.onMessage(msg);
	}
}
