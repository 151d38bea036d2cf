/*
 * Load listener that runs the same steps on success and on failure. It shows the empty-folder
 * layout when the adapter has zero items and hides it otherwise, then calls showFirstRunGuide, so
 * the guide is offered even after a failed load.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

import com.weltetia.cloud.jbox.adapter.LoadListener;

class FileListChangeListener implements LoadListener {

	final FileStoreAcitivity activity;
	
	FileListChangeListener(FileStoreAcitivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadSuccess() {
		if (activity.adapter.getCount() == 0) {
			activity.noFileLayout.setVisibility(View.VISIBLE);
		} else {
			activity.noFileLayout.setVisibility(View.GONE);
		}
		activity.showFirstRunGuide();
	}

	@Override
	public void onLoadFailed() {
		if (activity.adapter.getCount() == 0) {
			activity.noFileLayout.setVisibility(View.VISIBLE);
		} else {
			activity.noFileLayout.setVisibility(View.GONE);
		}
		activity.showFirstRunGuide();
	}

}
