/*
 * Confirm button of the delete dialog. It queues the delete request on the activity's post
 * handler, passing the JSON parameters through, and hides the store menu if it is showing.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.view.View;

import org.json.JSONObject;

class DisplayPhotoDeleteClickListener implements DialogInterface.OnClickListener {

    final DisplayPhotoActivity activity;
    private final JSONObject params;

    DisplayPhotoDeleteClickListener(DisplayPhotoActivity activity, JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request is posted rather than run here, so it runs later on the post handler's
        // thread and the click returns at once.
        activity.postHandler.post(new DisplayPhotoDeleteRunnable(this, params));
        if (activity.storeMenu.getVisibility() == View.VISIBLE) {
            activity.storeMenu.setVisibility(View.INVISIBLE);
        }
    }

}
