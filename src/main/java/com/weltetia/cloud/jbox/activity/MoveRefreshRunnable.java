/*
 * Posted through postToUi once a move ends. It removes the moved files from the adapter's items
 * before the refresh, so they disappear from the current folder. It then redraws the list, toasts
 * the success string, dismisses the progress dialog and leaves edit mode.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

import java.util.ArrayList;

class MoveRefreshRunnable implements Runnable {

	final MoveResponseHandler parent;

	private final ArrayList files;

	MoveRefreshRunnable(MoveResponseHandler parent, ArrayList files) {
		this.parent = parent;
		this.files = files;
	}

	@Override
	public void run() {
		parent.parent.activity.adapter.getItems().removeAll(files);
		parent.parent.activity.adapter.refresh();
		parent.parent.activity.adapter.notifyDataSetChanged();
		FileStoreAcitivity.showShortToast(parent.parent.activity.getString(R.string.success_remove_file));
		BaseActivity.dismissTipDialog(parent.parent.activity);
		parent.parent.activity.exitEditMode();
	}

}
