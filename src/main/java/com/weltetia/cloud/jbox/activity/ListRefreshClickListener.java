package com.weltetia.cloud.jbox.activity;

import android.view.View;

class ListRefreshClickListener implements View.OnClickListener {

	final TransmissionManagerActivity activity;
	ListRefreshClickListener(TransmissionManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Clears only the search history, not the transfer lists.
		activity.searchHistoryAdapter.clearHistory();
	}

}
