/*
 * Message 1 leads to the login screen and message 2 to the main file screen. While the first-use
 * preference is true, the help screen starts instead and carries the real target in next_activity.
 * Any other message starts nothing.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Handler which starts the next activity and finishes the start screen.
 *
 */
class LaunchHandler extends Handler {

	final StartActivity activity;
	LaunchHandler(StartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 1:
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			//是否为第一次使用
			if (StartActivity.getPrefs().getBoolean("is_first_use_jbox", true)) {
				Intent helpIntent = new Intent(activity, StartHelpActivity.class);
				helpIntent.putExtra("next_activity", loginIntent);
				activity.startActivity(helpIntent);
			} else {
				activity.startActivity(loginIntent);
			}
			break;

		case 2:
			Intent mainIntent = new Intent(activity, FileStoreAcitivity.class);
			//是否为第一次使用
			if (StartActivity.getPrefs().getBoolean("is_first_use_jbox", true)) {
				Intent helpIntent = new Intent(activity, StartHelpActivity.class);
				helpIntent.putExtra("next_activity", mainIntent);
				activity.startActivity(helpIntent);
			} else {
				activity.startActivity(mainIntent);
			}
			break;
		}
		// finish runs for every message, including unknown codes, so the start screen closes in
		// all cases.
		activity.finish();
	}
	
}
