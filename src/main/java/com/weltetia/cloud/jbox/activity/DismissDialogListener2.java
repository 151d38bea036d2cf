/*
 * Dialog button listener that closes the dialog, whichever button index is passed in.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements android.content.DialogInterface.OnClickListener {
    final RegisterActivity activity;

    DismissDialogListener2(RegisterActivity registeractivity) {
        this.activity = registeractivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
