/*
 * Leaves the help screen: it starts the next screen when one was passed in, then finishes the help
 * activity either way.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class SkipHelpClickListener implements View.OnClickListener {

	final StartHelpActivity activity;
	SkipHelpClickListener(StartHelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Without nextIntent the help screen only closes.
		if (activity.nextIntent != null) {
			activity.startActivity(activity.nextIntent);
		}
		activity.finish();
	}

}
