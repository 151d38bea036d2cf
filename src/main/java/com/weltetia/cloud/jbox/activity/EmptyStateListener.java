package com.weltetia.cloud.jbox.activity;

import android.view.View;
import com.weltetia.cloud.jbox.adapter.PageListener;

/**
 * Shows emptyView when the search holds no items at the start or end of a load; nothing here
 * hides it again.
 */
class EmptyStateListener implements PageListener {
    final SearchableActivity activity;

    EmptyStateListener(SearchableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if (activity.searchTask.getItems().isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish() {
        if (activity.searchTask.getItems().isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
