/*
 * Clears the search history adapter's entries when the attached view is clicked.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class StoreOpenClickListener implements View.OnClickListener {
    final FileStoreAcitivity activity;

    StoreOpenClickListener(FileStoreAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchHistoryAdapter.clearHistory();
    }
}
