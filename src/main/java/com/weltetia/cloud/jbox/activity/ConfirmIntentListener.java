/*
 * A dialog button listener that, when pressed, starts the activity described by the Intent given
 * at construction, from the transmission manager screen.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ConfirmIntentListener implements DialogInterface.OnClickListener{

	final TransmissionManagerActivity activity;
	private final Intent intent;
	
	ConfirmIntentListener(TransmissionManagerActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored, so any button wired to this listener launches the intent.
		activity.startActivity(intent);
	}

}
