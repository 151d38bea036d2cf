package com.weltetia.cloud.jbox.activity;

import android.content.Intent;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;

/**
 * Callback for the automatic login started from the start screen.
 */
class LoginCallback2 extends HttpCallbackAdapter {

	final StartActivity activity;
	LoginCallback2(StartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onEnd(HttpResponse result) {
		//登录成功，通知传输服务
		Intent intent = new Intent();
		intent.setClass(activity, HttpTransmissionService.class);
		// The transmission service learns of the login only through this action string, so both
		// sides must use the same value.
		intent.setAction("_login_successfully_task");
		activity.startService(intent);
		
		activity.goToWelcome();
	}
	
	@Override
	public void onMessage(String message) {
		// Any progress message just shows the auto-loading text; the message content itself is not
		// displayed. It arrives on the request thread, so the text is set on the UI thread.
		StartActivity.postToUi(new Runnable() {
			public void run() {
				activity.infoView.setText(R.string.auto_loading);
			}
		});
	}
	
	@Override
	public void onError(int errorCode, String errorMsg) {
		// Error handling is posted to the UI thread because it shows a toast and changes screens.
		StartActivity.postToUi(new LoginErrorTask(this, errorMsg));
	}
	
	@Override
	public void onDone() {
	
	}

}
