/*
 * Click handler for the footer row of the search history list; any click wipes the whole history
 * through the activity's shared SearchHistoryAdapter.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.view.View;

class SearchHistoryClickListener implements android.view.View.OnClickListener {
    @Override
    public void onClick(View view) {
        activity.searchHistoryAdapter.clearHistory();
    }

    final LocalFileManagerActivity activity;

    SearchHistoryClickListener(LocalFileManagerActivity localfilemanageractivity) {
        super();
        activity = localfilemanageractivity;
    }
}
