/*
 * Handles the cancel choice of the download confirm dialog; it only cancels that dialog and leaves
 * the download owner untouched.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ApkDownloader owner;

	CancelClickListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
