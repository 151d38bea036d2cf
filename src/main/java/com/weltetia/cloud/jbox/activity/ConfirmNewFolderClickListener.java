/*
 * Handles the confirm button of the new-folder dialog. It reads the typed name and rejects an
 * empty name. It then checks the name against every entry already listed, creates the folder under
 * the current path, and updates the list and its adapter. Feedback toasts go through the
 * activity's static helpers.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;

class ConfirmNewFolderClickListener implements View.OnClickListener {
    final ShowNewFolderDialogRunnable owner;

    private final EditText editText;

    private final AlertDialog dialog;

    ConfirmNewFolderClickListener(ShowNewFolderDialogRunnable shownewfolderdialogrunnable, EditText edittext,
            AlertDialog alertdialog) {
        owner = shownewfolderdialogrunnable;
        editText = edittext;
        dialog = alertdialog;
    }

    public void onClick(View v) {
        String folderName = editText.getText().toString();
        // Only the exact empty string is rejected, so a name of only spaces passes. On rejection
        // the dialog stays open so the user can retype.
        if (!folderName.equals("")) {
            boolean isNotExists = true;
            // Matches on the last path segment with case-sensitive equals. For example, the entry
            // "/sdcard/a/Photos" blocks the name "Photos" but not "photos".
            for (int i = 0; i < owner.activity.filsList.size(); i++) {
                File f = new File((String) owner.activity.filsList.get(i));
                if (f.getName().equals(folderName))
                    isNotExists = false;
            }
            if (isNotExists) {
                // The folder is created under the last paths entry, the folder now shown. An
                // empty stack would throw here.
                File folder = new File(new StringBuilder(
                        String.valueOf((String) owner.activity.paths.get(owner.activity.paths.size() - 1)))
                        .append("/").append(folderName).toString());
                // mkdirs returns false if the folder already exists on disk, so isDirectory also
                // counts that case as success. If both are false, nothing is added and no toast is
                // shown.
                if (folder.mkdirs() || folder.isDirectory()) {

                    // The list is updated before notifyDataSetChanged, so the adapter redraws with
                    // the new entry.
                    owner.activity.filsList.add(folder.getAbsolutePath());
                    owner.activity.filsAdapter.notifyDataSetChanged();

                    SDCardPathActivity.showShortToast((new StringBuilder()).append(folderName).append("创建成功")
                            .toString());
                }

            } else {
                SDCardPathActivity.postToUi(new ShowFolderExistsRunnable(this));
            }
            // Reached after both creation and the exists case, so the dialog closes either way.
            dialog.dismiss();
        } else {
            SDCardPathActivity.postToUi(new ShowEmptyFolderNameRunnable(this));
        }
    }
}
