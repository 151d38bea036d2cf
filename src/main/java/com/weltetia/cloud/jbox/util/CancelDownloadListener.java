/*
 * Handles the cancel button on the progress dialog by closing the shared dialog and deleting the
 * partly written file at the owner's apkPath.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;

import java.io.File;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final ApkDownloader owner;

	CancelDownloadListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing triggers the thread's dismiss listener, which sets cancelled so the read loop
		// stops.
		ApkDownloader.dismissProgressDialog();
		File file = new File(owner.apkPath);
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
