/*
 * Runs after a rename. When the activity's adapter is non-null, it refreshes and redraws the list,
 * leaves edit mode and dismisses the progress dialog; otherwise nothing happens.
 */
package com.weltetia.cloud.jbox.activity;

class RenameRefreshRunnable implements Runnable {

	final RenameResponseHandler parent;

	RenameRefreshRunnable(RenameResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.parent.activity.adapter != null) {
			parent.parent.activity.adapter.refresh();
			parent.parent.activity.adapter.notifyDataSetChanged();
			parent.parent.activity.exitEditMode();
			FileStoreAcitivity.dismissTipDialog(parent.parent.activity);
		}
	}

}
