/*
 * Drops every message and posted runnable once the application is exiting; otherwise dispatches
 * them normally.
 */
package com.weltetia.cloud.jbox;

import android.os.Handler;
import android.os.Message;

import com.weltetia.cloud.jbox.log.Logger;

class UiHandler extends Handler {
	public void dispatchMessage(Message msg) {
		Logger.info("UIHandler", "dispatchMessage");
		if (!JDBoxApplication.getInstance().isExiting())
			super.dispatchMessage(msg);
	}
}
