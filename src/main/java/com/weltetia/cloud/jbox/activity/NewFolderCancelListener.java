/*
 * Closes the new-folder dialog without creating anything.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.view.View;

class NewFolderCancelListener implements View.OnClickListener {
    final MenuItemClickListener parent;
    private final AlertDialog dialog;

    NewFolderCancelListener(MenuItemClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
