/*
 * Item handler for the upload popup: after closing it, position 0, local upload, calls
 * reloadFiles, which opens the upload manager dialog, and position 1, photo upload, calls
 * showUploadMenu.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.view.PopupMenu;

class UploadMenuItemListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        dialog.dismiss();
        switch (i) {
        case 0:
            activity.reloadFiles();
            break;

        case 1:
            activity.showUploadMenu();
            break;
        }

    }

    final LocalFileManagerActivity activity;
    private final PopupMenu dialog;

    UploadMenuItemListener(LocalFileManagerActivity jboxmyfilestoreactivity, PopupMenu popupmenu) {
        super();
        activity = jboxmyfilestoreactivity;
        dialog = popupmenu;
    }
}
