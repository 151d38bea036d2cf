/*
 * Applies a path filter chosen from the popup. It closes the popup, shows the entry's name as the
 * title, stores its id in the static filterKey, clears the folder stack and refreshes the list.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.view.PopupMenu;

class PathItemClickListener implements AdapterView.OnItemClickListener {
    final FileStoreAcitivity activity;
    private final PopupMenu popup;

    PathItemClickListener (FileStoreAcitivity activity, PopupMenu popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        activity.titleText.setText(((PathEntry) activity.visibleFilterItems.get(position)).name);
        activity.backLayout.setVisibility(View.VISIBLE);
        // filterKey is static, so the chosen filter is shared by every FileStoreAcitivity
        // instance.
        FileStoreAcitivity.filterKey = ((PathEntry) activity.visibleFilterItems.get(position)).id;
        // The folder stack is emptied before the refresh, so the back path starts fresh under the
        // new filter.
        activity.dirStack.clear();
        activity.refreshCurrent();
    }
}
