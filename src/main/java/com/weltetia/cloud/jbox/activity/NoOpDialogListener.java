/*
 * Dialog button handler whose click does nothing, so the button has no effect beyond what the
 * dialog itself does.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

	final FileStoreAcitivity activity;

	NoOpDialogListener(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
