/*
 * Dialog button handler that has the file store activity show its download dialog again, whichever
 * button was pressed.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final FileStoreAcitivity activity;

	CancelDialogListener(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showDownloadDialog();
	}

}
