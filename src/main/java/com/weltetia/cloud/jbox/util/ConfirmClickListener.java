/*
 * Dialog listener that passes the positive button to NativeLoader.onConfirm with the activity and
 * the negative button to NativeLoader.onCancel.
 */
package com.weltetia.cloud.jbox.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.weltetia.cloud.jbox.BaseActivity;

class ConfirmClickListener extends DialogController {

    private final BaseActivity activity;

    ConfirmClickListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case AlertDialog.BUTTON_POSITIVE:
            NativeLoader.onConfirm(activity);
            break;
        case AlertDialog.BUTTON_NEGATIVE:
            NativeLoader.onCancel();
            break;
        }
    }

    /**
     * Returning true consumes every key event, including back, so keys do not close the dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

}
