/*
 * Confirm button of the clear-list dialog: it deletes every transmission through the activity,
 * then refreshes which list is visible and posts a UI update.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

class ClearAllConfirmListener implements DialogInterface.OnClickListener{

	final TransmissionMenuClickListener parent;
	ClearAllConfirmListener(TransmissionMenuClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//delete all
		parent.activity.deleteAllTransmissions2();
		// Visibility is updated only after the delete, so the emptied list is reflected.
		parent.activity.updateListVisibility();
		parent.activity.postUiUpdate();
	}

}
