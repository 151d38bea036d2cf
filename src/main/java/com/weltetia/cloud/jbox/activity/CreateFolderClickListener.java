/*
 * Handles the confirm button of a new-folder dialog by reading the typed name and either creating
 * the folder through the task's activity or reporting an empty name.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class CreateFolderClickListener implements View.OnClickListener
{
    CreateFolderClickListener(final ShowNewFileDialogTask task, final EditText input, final AlertDialog dialog)
    {
        super();
        this.task = task;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
	public void onClick(final View v)
    {
        final String name = this.input.getText().toString();
        // An empty name posts a runnable to the UI and leaves the dialog open; only a non-empty
        // name reaches createFolder, and the dialog closes after that call.
        if (name.equals("")) {
            ChooseUploadPathActivity.postToUi(new CreateFolderEmptyNameRunnable(this));
        }
        else {
            this.task.activity.createFolder(name);
            this.dialog.dismiss();
        }
    }

    final ShowNewFileDialogTask task;
    private final EditText input;
    private final AlertDialog dialog;
}
