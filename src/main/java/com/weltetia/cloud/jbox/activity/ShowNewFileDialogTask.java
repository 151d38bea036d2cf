/*
 * Builds and shows the new-folder dialog for the upload path chooser from the newfile_dialog
 * layout. Its cancel button closes the dialog, and its confirm button creates a folder from the
 * typed name.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltetia.cloud.jbox.R;

class ShowNewFileDialogTask implements Runnable {

	final ChooseUploadPathActivity activity;
	ShowNewFileDialogTask(ChooseUploadPathActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AlertDialog newfileDialog = new AlertDialog.Builder(activity).create();

		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflating with a null parent works here because setView attaches the view to the dialog.
		View diaView = inflater.inflate(R.layout.newfile_dialog, null);
		
		final EditText newfileNameET = (EditText) diaView.findViewById(R.id.newfile_et);
		final Button cancelButton = (Button) diaView.findViewById(R.id.newfile_cancel);
		final Button okButton = (Button) diaView.findViewById(R.id.newfile_confirm);

		newfileDialog.setView(diaView);

		// Both listeners receive this task, through which they reach the activity, and the dialog,
		// so they can close it themselves.
		cancelButton.setOnClickListener(new DismissDialogListener3(this, newfileDialog));

		// The ok listener also gets the name field, from which it reads the folder name.
		okButton.setOnClickListener(new CreateFolderClickListener(this, newfileNameET, newfileDialog));

		newfileDialog.show();
	}
	
}
