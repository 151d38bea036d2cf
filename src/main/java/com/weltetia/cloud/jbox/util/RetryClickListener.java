/*
 * Handles the ok choice of the download confirm dialog by calling beginDownload, which shows
 * progress and starts the thread.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final ApkDownloader owner;

	RetryClickListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.beginDownload();
	}
}
