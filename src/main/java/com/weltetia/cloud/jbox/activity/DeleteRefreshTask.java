/*
 * Runs on the UI thread after a successful delete. It resets the selection, redraws the list,
 * picks edit mode from what remains, closes the tip dialog and reloads the open album.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;

class DeleteRefreshTask implements Runnable {

	final DeleteCallback parent;
	DeleteRefreshTask(DeleteCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		// Clearing the selection first keeps the selection empty, matching the zero count written
		// into the delete label below.
		parent.parent.activity.selectedFiles.clear(); //将选中项清空						
		parent.parent.activity.adapter.notifyDataSetChanged();
		
		if (parent.parent.activity.adapter != null) {
			// If items remain, the screen stays in edit mode with the delete label reset; an empty
			// list leaves edit mode.
			if ((parent.parent.activity.adapter.getCount() > 0)) {
				parent.parent.activity.enterEditMode();
				parent.parent.activity.deleteText.setText("删除(0)");
			} else {
				parent.parent.activity.exitEditMode();
			}
			if (Logger.verbose) {
				Logger.log(parent.parent.activity.className, "delete.." + parent.parent.activity.adapter + ":"
						+ (parent.parent.activity.adapter.getCount() > 0));
			}
		}
		
		StartPhotoActivity.dismissTipDialog((Context) parent.parent.activity);
		parent.parent.activity.allCheckButton.setText(R.string.upload_all_check);
		// Reloading openAlbumId fetches the open folder again after the local removal.
		parent.parent.activity.loadFolder(parent.parent.activity.openAlbumId);
	}

}
