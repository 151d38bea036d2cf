/*
 * Load listener for the file list. Only a successful load hides the progress view. On either
 * outcome the empty-folder layout is shown when the adapter has zero items and hidden otherwise,
 * and a failed load leaves the progress view as it was.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

import com.weltetia.cloud.jbox.adapter.LoadListener;

class FileListProgressListener implements LoadListener {

	final FileStoreAcitivity activity;
	
	FileListProgressListener(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadSuccess() {
		activity.progressView.setVisibility(View.GONE);
		if (activity.adapter.getCount() == 0) {
			activity.noFileLayout.setVisibility(View.VISIBLE);
		} else {
			activity.noFileLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadFailed() {
		if (activity.adapter.getCount() == 0) {
			activity.noFileLayout.setVisibility(View.VISIBLE);
		} else {
			activity.noFileLayout.setVisibility(View.GONE);
		}
	}

}
