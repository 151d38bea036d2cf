/*
 * Dialog button handler that starts the activity described by the intent given at construction,
 * using the file store activity as the context, whichever button fired.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.content.Intent;

class IntentConfirmListener implements DialogInterface.OnClickListener {

	private final Intent intent;
	final FileStoreAcitivity activity;
	

	IntentConfirmListener(FileStoreAcitivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(intent);
	}

}
