/*
 * Runnable posted to the UI thread after a failed page request; it lets the adapter handle the
 * error, then tells its LoadListener, if any, about the failure.
 */
package com.weltetia.cloud.jbox.adapter;

class ErrorNotifier implements Runnable {
	final PageLoadCallback callback;
	private final int errorCode;
	private final String errorInfo;
	
	ErrorNotifier(PageLoadCallback callback, int code, String info) {
		this.callback = callback;
		this.errorCode = code;
		this.errorInfo = info;
	}
	
	@Override
	public void run() {
		callback.adapter.onLoadError(errorCode, errorInfo);
		if (callback.adapter.loadListener != null) {
			callback.adapter.loadListener.onLoadFailed();
		}
	}
}
