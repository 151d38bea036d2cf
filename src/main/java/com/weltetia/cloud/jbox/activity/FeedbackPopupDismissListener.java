/*
 * When the popup window it is attached to is dismissed, sets the activity's typeIcon back to the
 * droplist_icon_default image.
 */
package com.weltetia.cloud.jbox.activity;

import android.widget.PopupWindow;

import com.weltetia.cloud.jbox.R;

class FeedbackPopupDismissListener implements PopupWindow.OnDismissListener {
    final NewFeedBackActivity activity;

    FeedbackPopupDismissListener(NewFeedBackActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.typeIcon.setImageResource(R.drawable.droplist_icon_default);
    }
}
