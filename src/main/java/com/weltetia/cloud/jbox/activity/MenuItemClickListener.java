/*
 * Handles taps in the file store overflow menu. It closes the popup first, then acts on the tapped
 * position: upload, select, search, new folder, refresh, toggle the view mode or open settings.
 * Upload and new folder do nothing when isInFolder() returns true. The new-folder dialog is built
 * here and its buttons are wired to NewFolderConfirmListener and NewFolderCancelListener.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.view.UploadTypeDialog;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final FileStoreAcitivity activity;

    MenuItemClickListener(FileStoreAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
        // The popup is dismissed before the switch, so it closes even when a case returns early.
        if (activity.popupMenu != null) {
            activity.popupMenu.dismiss();
        }

        // Positions must match the order of the menu rows.
        switch (position) {
            case 0://上传
                if (activity.isInFolder()) {
                    return;
                }
                UploadTypeDialog dialog = new UploadTypeDialog(activity);
                dialog.setTargetFile(activity.currentDir);
                dialog.show();
                break;
            case 1://选择
                // Select mode is entered only when the list has at least one item.
                if (activity.adapter.getCount() > 0) {
                    activity.enterEditMode();
                }
                break;
            case 2://搜索
                activity.startActivity(new Intent(activity, SearchableActivity.class));
                break;
            case 3://新建文件夹
                if (activity.isInFolder()) {
                    return;
                }
                // The dialog gets no built-in buttons; the inflated layout supplies them, and each
                // listener receives the dialog so it can close it.
                final AlertDialog alertDialog = new AlertDialog.Builder(activity).
                        create();
                LayoutInflater factory = LayoutInflater.from(activity);
                View textEntryView = factory.inflate(R.layout.newfile_dialog, null);

                final Button cancleButton = (Button) textEntryView.findViewById(R.id.newfile_cancel);
                final Button confirmButton = (Button) textEntryView.findViewById(R.id.newfile_confirm);

                // The confirm listener reads the folder name from newfile_et when it is clicked,
                // not when it is built.
                NewFolderConfirmListener confirmListener = new NewFolderConfirmListener(MenuItemClickListener.this, (EditText) textEntryView.findViewById(R.id.newfile_et), alertDialog);
                NewFolderCancelListener cancelListener = new NewFolderCancelListener(MenuItemClickListener.this, alertDialog);

                confirmButton.setOnClickListener(confirmListener);
                cancleButton.setOnClickListener(cancelListener);
                alertDialog.setView(textEntryView);
                alertDialog.show();
                break;
            case 4://刷新
                // Position 4 reloads the current folder.
                activity.reloadDir();
                break;
            case 5://平铺/宫格显示
                activity.toggleViewMode();
                break;
            case 6://设置
                Intent intent = new Intent(activity.getApplicationContext(), SettingActivity.class);
                activity.startActivity(intent);
                break;

            default:
                break;
        }
    }
}
