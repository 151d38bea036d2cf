/*
 * Cancel-button handler for the delete and close-sync confirmation dialog; its click does no work
 * of its own.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final FileListAdapter2 adapter;

    CancelDialogListener(FileListAdapter2 adapter2) {
        adapter = adapter2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
