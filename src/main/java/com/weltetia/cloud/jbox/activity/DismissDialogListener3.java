/*
 * Closes the given dialog on a click and does nothing else: no input is read and no folder is
 * created.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener3 implements View.OnClickListener
{
    DismissDialogListener3(final ShowNewFileDialogTask task, final AlertDialog dialog)
    {
        super();
        this.task = task;
        this.dialog = dialog;
    }

    @Override
	public void onClick(final View v)
    {
        this.dialog.dismiss();
    }

    final ShowNewFileDialogTask task;
    private final AlertDialog dialog;
}
