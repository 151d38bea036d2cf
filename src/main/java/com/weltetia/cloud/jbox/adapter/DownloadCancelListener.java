/*
 * Cancel-button handler for the whole-folder download dialog in FileListAdapter2; clicking it
 * starts no transfer and changes nothing.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final FileListAdapter2 adapter;

    DownloadCancelListener(FileListAdapter2 adapter2) {
        adapter = adapter2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
