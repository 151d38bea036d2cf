/*
 * Validates the name typed into the new-folder dialog and creates the folder.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

class NewFolderConfirmListener implements View.OnClickListener {
    final MenuItemClickListener parent;
    private final EditText input;
    private final AlertDialog dialog;

    NewFolderConfirmListener(MenuItemClickListener parent, EditText input, AlertDialog dialog) {
        this.parent = parent;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String folderName = input.getText().toString();
        // An empty name shows a toast and keeps the dialog open for another try.
        if (TextUtils.isEmpty(folderName)) {
            FileStoreAcitivity.showShortToast("文件夹名称不能为空，请重新输入");
        } else {
            // A name the activity already reports as existing also keeps the dialog open.
            if (parent.activity.isNameExists(folderName)) {
                FileStoreAcitivity.showShortToast("文件夹名称重复，请重新输入");
                return;
            }
            // The dialog closes only after createFolder has been called.
            parent.activity.createFolder(folderName);
            dialog.dismiss();
        }
    }
}
