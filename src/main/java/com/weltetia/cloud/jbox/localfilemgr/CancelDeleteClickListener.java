/*
 * Dismisses the delete confirmation dialog that FileListAdapter.showDeleteDialog builds, when its
 * cancel button is tapped. No file is touched and the list is not reloaded.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.app.Dialog;
import android.view.View;

/**
 * Class com.weltetia.cloud.jbox.localfilemgr.CancelDeleteClickListener
 * 
 */
class CancelDeleteClickListener implements View.OnClickListener {

    final FileListAdapter adapter;

    private final Dialog          dialog;

    CancelDeleteClickListener(final FileListAdapter adapter, final Dialog dialog) {
        super();
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View button) {

        this.dialog.cancel();
    }

}
