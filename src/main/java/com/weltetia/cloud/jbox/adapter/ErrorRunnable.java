/*
 * Posted to the UI thread by PageRequestCallback.onError. It passes the error code and text to the
 * owner's onPageChanged, then tells the owner's page listener, if one is set, that loading
 * finished.
 */
package com.weltetia.cloud.jbox.adapter;

// 当前操作完成后的UI线程回调对象
class ErrorRunnable implements Runnable {
	
	final PageRequestCallback callback;
	private final int errorCode;
	private final String errorInfo;
	
	ErrorRunnable(PageRequestCallback callback, int errorCode, String errorInfo) {
		this.callback = callback;
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	@Override
	public void run() {
		callback.owner.onPageChanged(this.errorCode, this.errorInfo);
		if (callback.owner.pageListener != null) {
			callback.owner.pageListener.onFinish();
		}
	}
    
}
