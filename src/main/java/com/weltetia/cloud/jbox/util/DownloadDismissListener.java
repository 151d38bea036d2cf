/*
 * Runs when the progress dialog is dismissed: it flags the owning download as cancelled, waits one
 * second, notifies the callback if set and clears the shared dialog field.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
    final DownloadThread owner;

    DownloadDismissListener(DownloadThread owner) {
        this.owner = owner;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.owner.cancelled = true;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		if (owner.owner.callback != null) {
			owner.owner.callback.onDownloadFinished();
		}
		ApkDownloader.progressDialog = null;
	}
}
