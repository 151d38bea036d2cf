/*
 * Click handler that dismisses the file store activity's download dialog; the clicked view is
 * ignored.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	final FileStoreAcitivity activity;

	DismissDialogListener(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downloadDialog.dismiss();
	}

}
