/*
 * Static helpers that build and show AlertDialogs with the tip title and the info icon.
 * showConfirmDialog and showOkDialog put the cancel label on the positive button and the ok label
 * on the negative one, so each listener goes with the button whose label matches it.
 * showInputDialog wraps an EditText and passes its trimmed text to an InputCallback through
 * EditTextConfirmListener.
 */
package com.weltetia.cloud.jbox.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.weltetia.cloud.jbox.R;

public class DialogHelper {
	/**
	 * Returns the dialog already shown, so callers can dismiss it themselves.
	 */
	public static Dialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.tip))
		.setMessage(message)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(context.getString(R.string.cancel), cancel)
		.setNegativeButton(context.getString(R.string.ok), ok).show();
	}
	
	/**
	 * The cancel button has no listener, so pressing it only closes the dialog.
	 */
	public static void showOkDialog(Context context, String message, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.tip))
		.setMessage(message)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(context.getString(R.string.cancel), null)
		.setNegativeButton(context.getString(R.string.ok), ok).show();
	}

	public static void showInputDialog(Context context, String title, String hint, String initText, InputCallback callback) {
		EditText editText = new EditText(context);
		editText.setHint(hint);
		// A null initial text becomes empty, and the cursor is then placed after the last
		// character.
		editText.setText(initText == null ? "" : initText);
		editText.setSelection(editText.getText().length());
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(editText)
		.setPositiveButton(context.getString(R.string.ok), new EditTextConfirmListener(editText, callback)).setNegativeButton(context.getString(R.string.cancel), null)
		.show();
	}

	/**
	 * A single button; with a null listener it just closes the dialog.
	 */
	public static Dialog showSingleButtonDialog(Context context, String message, DialogInterface.OnClickListener ok) {
		return new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.tip))
		.setMessage(message)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(context.getString(R.string.ok), ok).show();
	}
}
