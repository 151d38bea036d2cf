/*
 * When a dialog is dismissed, for any reason, this sends an intent with the cancel-emergency-task
 * action to HttpTransmissionService. startService delivers it to the service and starts the
 * service if it is not running.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.weltetia.cloud.jbox.http.HttpTransmissionService;

class CancelTransmissionDismissListener implements DialogInterface.OnDismissListener {

	final FileStoreAcitivity activity;

	CancelTransmissionDismissListener(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Intent intent = new Intent(activity, HttpTransmissionService.class);
		intent.setAction("_cancel_emergency_task");
		activity.startService(intent);
	}

}
