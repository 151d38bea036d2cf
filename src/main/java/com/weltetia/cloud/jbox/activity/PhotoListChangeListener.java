/*
 * Reacts to the photo adapter finishing a load, whether it succeeded or failed. It shows the empty
 * view when the adapter has no items, hides it otherwise, and then updates the view mode.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

import com.weltetia.cloud.jbox.adapter.LoadListener;

class PhotoListChangeListener implements LoadListener {

	final StartPhotoActivity activity;
	PhotoListChangeListener(StartPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadSuccess() {
		if (activity.adapter.getCount() == 0) {
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.GONE);
		}
		
		activity.updateViewMode();
	}

	/**
	 * Failure is handled the same as success: visibility follows the adapter's current count.
	 */
	@Override
	public void onLoadFailed() {
		if (activity.adapter.getCount() == 0) {
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.GONE);
		}
		
		activity.updateViewMode();
	}

}
