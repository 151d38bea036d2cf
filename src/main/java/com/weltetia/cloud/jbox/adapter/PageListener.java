/*
 * ResultRunnable calls onStart after data is shown; ErrorRunnable calls onFinish after an error.
 */
package com.weltetia.cloud.jbox.adapter;

public interface PageListener {

	public void onStart();
	
	public void onFinish();
}
