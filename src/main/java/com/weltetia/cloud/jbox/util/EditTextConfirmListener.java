/*
 * Confirm handler for the input dialog: it reads the EditText contents, trims surrounding
 * whitespace, passes the result to the callback and then cancels the dialog. A missing EditText or
 * editable gives the callback null rather than an empty string, and a null callback is skipped;
 * for example "  a.txt " is delivered as "a.txt".
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;
import android.widget.EditText;

class EditTextConfirmListener implements DialogInterface.OnClickListener {
	private EditText editText = null;
	private InputCallback callback = null;

	public EditTextConfirmListener(EditText editText, InputCallback callback) {
		this.editText = editText;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String string = editText == null || editText.getEditableText() == null ? null : editText
				.getEditableText().toString();
		if (string != null) {
			string = string.trim();
		}
		if (callback != null) {
			callback.onResult(string);
		}
		dialog.cancel();
	}
}
