/*
 * Item handler for the title-bar settings popup: it closes the popup, then maps the tapped
 * position to an action on LocalFileManagerActivity.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.activity.SettingActivity;
import com.weltetia.cloud.jbox.view.PopupMenu;

class SettingsMenuItemListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        dialog.dismiss();
        // Positions follow the label arrays: 0 shows transfer state through
        // handleAddTaskResult(false), 1 toggles list and grid, 2 opens SettingActivity; any other
        // position only dismisses.
        switch (i) {
        case 0:
            activity.handleAddTaskResult(false);
            return;

        case 1:
            activity.toggleListGridView();
            return;

        case 2:
            Intent intent = new Intent(activity.getApplicationContext(), SettingActivity.class);

            activity.startActivity(intent);
            return;
        }
    }

    final LocalFileManagerActivity activity;
    private final PopupMenu dialog;

    SettingsMenuItemListener(LocalFileManagerActivity localfilemanageractivity, PopupMenu popupmenu) {
        super();
        activity = localfilemanageractivity;
        dialog = popupmenu;
    }
}
