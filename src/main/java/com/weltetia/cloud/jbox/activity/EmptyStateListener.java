package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.adapter.PageListener;

/**
 * Shows emptyView (0 is View.VISIBLE) when the search holds no items at the start or end of a
 * load; nothing here hides it again.
 */
class EmptyStateListener implements PageListener {
    final SearchableActivity activity;

    EmptyStateListener(SearchableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if (activity.searchTask.getItems().isEmpty()) {
            activity.emptyView.setVisibility(0);
        }
    }

    @Override
    public void onFinish() {
        if (activity.searchTask.getItems().isEmpty()) {
            activity.emptyView.setVisibility(0);
        }
    }
}
