/*
 * Click listener that clears the search history held by memoryAdapter; the clicked view is
 * ignored.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchableActivity activity;

    SearchButtonClickListener(SearchableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.memoryAdapter.clearHistory();
    }
}
