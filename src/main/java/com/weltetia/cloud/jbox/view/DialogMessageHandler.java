/*
 * Refreshes the dialog header after a folder-list load and ignores the message content. The header
 * shows the shown folder's name, or the my_store label at root, and the back button is shown only
 * below root. The selection is then reset to the shown folder, checking its radio button and
 * notifying the callback if one is set.
 */
package com.weltetia.cloud.jbox.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weltetia.cloud.jbox.R;

/**
 * 消息处理
 * 
 */
class DialogMessageHandler extends Handler {
    final UploadChooseDirDialog dialog;

    DialogMessageHandler(UploadChooseDirDialog d) {
        super();
        dialog = d;
    }

    @Override
    public void handleMessage(Message msg) {
        if (dialog.rootDir.isRoot()) {
            dialog.parentDirName.setText(R.string.my_store);
            dialog.backButton.setVisibility(View.GONE);
        } else {
            dialog.parentDirName.setText(dialog.rootDir.getFileName());
            dialog.backButton.setVisibility(View.VISIBLE);
        }
        dialog.currentDir = dialog.rootDir;
        dialog.parentDirRadioButton.setChecked(true);
        if (dialog.callback != null) {
            dialog.callback.onSelected(dialog.currentDir);
        }
    }
}
