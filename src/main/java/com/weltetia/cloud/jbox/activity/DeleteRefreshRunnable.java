/*
 * Posted through postToUi after a delete ends: it rebuilds and redraws the file list, closes the
 * progress dialog, resets the title button to the select-all text and leaves edit mode.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;

class DeleteRefreshRunnable implements Runnable {

	final DeleteResponseHandler parent;

	DeleteRefreshRunnable(DeleteResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.activity.adapter.refresh();
		parent.parent.activity.adapter.notifyDataSetChanged();
		FileStoreAcitivity.dismissTipDialog(parent.parent.activity);
		parent.parent.activity.titleButton.setText(parent.parent.activity.getString(R.string.all_check));
		parent.parent.activity.exitEditMode();
	}

}
