/*
 * Confirm button of the delete-all dialog for finished transfers: it empties the completed
 * adapter, then updates list visibility and posts a UI update.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener{

	final TransmissionMenuClickListener parent;
	DeleteAllConfirmListener(TransmissionMenuClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deleting through the adapter comes first, so the later refresh sees the empty list.
		parent.activity.completeAdapter.deleteAll();
		parent.activity.updateListVisibility();
		parent.activity.postUiUpdate();
	}

}
