/*
 * Records the feedback type picked from the popup list, closes the popup and shows the chosen
 * label.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.view.PopupMenu;

class FeedbackTypeClickListener implements AdapterView.OnItemClickListener {
    final NewFeedBackActivity activity;
    private final PopupMenu popup;

    FeedbackTypeClickListener(NewFeedBackActivity activity, PopupMenu popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is stored as the type index and also used to index typeOptions, so
        // typeOptions must list the types in the same order as the popup rows.
        activity.feedbackTypeIndex = position;
        popup.dismiss();
        activity.feedbackType.setText(activity.typeOptions[position]);
    }
}
