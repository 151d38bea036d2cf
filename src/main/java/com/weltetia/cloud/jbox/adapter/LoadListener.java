/*
 * Callback for the outcome of a page request, told of success or failure from UI-thread runnables.
 */
package com.weltetia.cloud.jbox.adapter;

public interface LoadListener {

	void onLoadSuccess();//加载成功
	void onLoadFailed();//加载失败
	
}
