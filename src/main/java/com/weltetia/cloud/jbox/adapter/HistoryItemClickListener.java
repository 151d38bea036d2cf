/*
 * Click handler for one history row that passes the keyword at its bound position to the adapter's
 * listener.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener {
	final SearchHistoryAdapter adapter;
	private final int position;

	HistoryItemClickListener(SearchHistoryAdapter searchhistoryadapter, int position) {
		adapter = searchhistoryadapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position was fixed when the row was bound, so the bounds check covers the history
		// having shrunk since then, for example after clearing.
		if (position >= 0 && position < adapter.history.size()) {
			adapter.listener.onKeywordSelected((String) adapter.history.get(position));
		}
	}
}
