/*
 * Wraps an AlertDialog whose title, message and buttons can be set before init, after init or
 * after show. Each setter writes to the live dialog if it exists, else to the builder if init has
 * run, else to a field that init later copies in through applyToBuilder and applyButtons. init
 * with a Context must run before show, which builds the dialog once and reuses it afterwards. The
 * controller is the click listener for every button it adds and the key listener for the dialog.
 */
package com.weltetia.cloud.jbox.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

public class DialogController implements DialogInterface.OnClickListener,
		DialogInterface.OnKeyListener {

	private boolean cancelled = false;

	protected AlertDialog.Builder builder;
	protected AlertDialog dialog;

	private CharSequence title;
	private CharSequence message;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private CharSequence neutralText;
	private View contentView;

	protected void applyToBuilder() {
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		if (contentView != null) {
			builder.setView(contentView);
		}
		builder.setOnKeyListener(this);
	}

	/**
	 * Stored fields reach the builder only here, so values set before init are kept; values set
	 * after init skip the fields.
	 */
	public void init(Context context) {
		builder = new AlertDialog.Builder(context);
		applyToBuilder();
		applyButtons();
	}

	public void setTitle(CharSequence title) {
		if (dialog != null) {
			dialog.setTitle(title);
		} else if (builder != null) {
			builder.setTitle(title);
		} else {
			this.title = title;
		}
	}

	/**
	 * Buttons with empty or null text are not added, and each added button reports to onClick.
	 */
	protected void applyButtons() {
		if (!TextUtils.isEmpty(positiveText)) {
			builder.setPositiveButton(positiveText, this);
		}
		if (!TextUtils.isEmpty(neutralText)) {
			builder.setNeutralButton(neutralText, this);
		}
		if (!TextUtils.isEmpty(negativeText)) {
			builder.setNegativeButton(negativeText, this);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setMessage(CharSequence message) {
		if (dialog != null) {
			dialog.setMessage(message);
		} else if (builder != null) {
			builder.setMessage(message);
		} else {
			this.message = message;
		}
	}

	/**
	 * The first call builds the dialog from the builder and keeps it; later calls show that same
	 * instance again.
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
		} else if (builder != null) {
			dialog = builder.show();
		} else {
			throw new RuntimeException(
					"builder is null, need init this controller");
		}
	}

	/**
	 * After show, empty text hides the existing positive button rather than removing it.
	 */
	public void setPositiveButton(CharSequence text) {
		if (dialog != null) {
			if (TextUtils.isEmpty(text)) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(
						View.GONE);
			} else {
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, text, this);
			}
		} else if (builder != null) {
			builder.setPositiveButton(text, this);
		} else {
			this.positiveText = text;
		}
	}

	/**
	 * Follows the same three stages as setPositiveButton, for the negative button.
	 */
	public void setNegativeButton(CharSequence text) {
		if (dialog != null) {
			if (TextUtils.isEmpty(text)) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(
						View.GONE);
			} else {
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, text, this);
			}
		} else if (builder != null) {
			builder.setNegativeButton(text, this);
		} else {
			this.negativeText = text;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	/**
	 * Consumes the back key while isCancelled is false, which keeps the dialog open; other keys
	 * are passed on.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return !isCancelled() && KeyEvent.KEYCODE_BACK == keyCode;
	}

}
