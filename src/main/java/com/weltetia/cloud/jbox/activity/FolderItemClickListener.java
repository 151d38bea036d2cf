/*
 * Handles a tap in the folder path popup. It closes the popup, trims dirStack so the tapped folder
 * is on top, updates the title and back button, and loads that folder's list.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

import java.util.ArrayList;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final FileStoreAcitivity activity;
    private final ArrayList<JDFile> items;
    private final PopupWindow window;

    FolderItemClickListener(FileStoreAcitivity activity, ArrayList<JDFile> items, PopupWindow window) {
        this.activity = activity;
        this.items = items;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JDFile adir = items.get(position);
        window.dismiss();

        // drop the folders above the chosen one from the stack
        int delcount = items.size() - 1 - position;
        // The last item is treated as the current folder. For example, with 4 items and position
        // 1, delcount is 4 - 1 - 1 = 2, so two entries are removed from index 0. Tapping the last
        // item removes none.
        for (int i = 0; i < delcount; i++) {
            activity.dirStack.remove(0);
        }
        activity.currentDir = adir;
        // At the root the title is the my_store string and the back layout is hidden; other
        // folders show their own name and the back layout.
        if (activity.currentDir.isRoot()) {
            activity.titleText.setText(R.string.my_store);
            activity.backLayout.setVisibility(View.GONE);
        } else {
            activity.titleText.setText(activity.currentDir.getFileName());
            activity.backLayout.setVisibility(View.VISIBLE);
        }
        activity.initFileList(adir.getFileId());
    }
}
