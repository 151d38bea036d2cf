/*
 * Cancel-button handler for the new-folder dialog. It only closes the dialog that
 * ShowNewFolderDialogRunnable built and handed in.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
	final ShowNewFolderDialogRunnable owner;

	/**
	 * This is the same dialog instance that the confirm listener also dismisses.
	 */
	private final AlertDialog dialog;

	CancelDialogClickListener(ShowNewFolderDialogRunnable shownewfolderdialogrunnable, AlertDialog alertdialog) {
		owner = shownewfolderdialogrunnable;
		dialog = alertdialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
