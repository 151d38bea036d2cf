/*
 * Tapping a gallery item toggles the store menu between visible and invisible, but only while the
 * activity's loading flag is set; otherwise the tap does nothing.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

class DisplayPhotoItemClickListener implements AdapterView.OnItemClickListener {

    final DisplayPhotoActivity activity;

    DisplayPhotoItemClickListener(DisplayPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // loading is set to true by a successful image load and to false by a failed one in
        // DisplayPhotoLoadCallback.
        if (activity.loading) {
            if (activity.storeMenu.getVisibility() == View.VISIBLE) {
                activity.storeMenu.setVisibility(View.INVISIBLE);
            } else {
                activity.storeMenu.setVisibility(View.VISIBLE);
            }
        }
    }
}
