/*
 * Builds and shows the new-folder dialog from the newfile_dialog layout. It wires the cancel and
 * confirm buttons to listeners that share this dialog. It creates views, so it must run on a
 * thread with a Looper, normally the UI thread.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltetia.cloud.jbox.R;

class ShowNewFolderDialogRunnable implements Runnable {
  final SDCardPathActivity activity;

  ShowNewFolderDialogRunnable(SDCardPathActivity sdcardpathactivity) {
    this.activity = sdcardpathactivity;
  }

  public void run() {
    // The dialog is created before the listeners so both can receive it and dismiss it.
    AlertDialog dialog = new AlertDialog.Builder(activity).create();
    View view = LayoutInflater.from(activity).inflate(R.layout.newfile_dialog, null);
    EditText et = (EditText)view.findViewById(R.id.newfile_et);
    Button cancel = (Button)view.findViewById(R.id.newfile_cancel);
    Button confirm = (Button)view.findViewById(R.id.newfile_confirm);
    dialog.setView(view);
    cancel.setOnClickListener(new CancelDialogClickListener(this, dialog));
    // The confirm listener receives the EditText itself, so it reads the name at click time, not
    // now.
    confirm.setOnClickListener(new ConfirmNewFolderClickListener(this, et, dialog));
    dialog.show();
  }
}
