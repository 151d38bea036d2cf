/*
 * Runs when the clear-history dialog is confirmed: empties the adapter's history list, stores an
 * empty search_history preference so later loads find nothing, redraws the list and tells the
 * listener no history remains.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;

class ClearHistoryListener implements android.content.DialogInterface.OnClickListener {
	final SearchHistoryAdapter adapter;

	ClearHistoryListener(SearchHistoryAdapter searchhistoryadapter) {
		adapter = searchhistoryadapter;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		adapter.history.clear();
		adapter.activity.putStringPref("search_history", "");
		adapter.notifyDataSetChanged();
		adapter.listener.setHasHistory(false);
	}
}
