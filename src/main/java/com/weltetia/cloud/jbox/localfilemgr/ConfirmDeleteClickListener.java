package com.weltetia.cloud.jbox.localfilemgr;

import android.app.Dialog;
import android.view.View;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.FileUtils;

import java.io.File;

/**
 * 确认删除事件 Class com.weltetia.cloud.jbox.localfilemgr.ConfirmDeleteClickListener
 * 
 */
class ConfirmDeleteClickListener implements View.OnClickListener {

    final FileListAdapter adapter;

    private final Dialog          dialog;

    private final JDFile          item;

    ConfirmDeleteClickListener(final FileListAdapter adapter, final Dialog dialog, final JDFile item) {
        super();
        this.adapter = adapter;
        this.dialog = dialog;
        this.item = item;
    }

    /**
     * Deletes the path stored in downloadUrl. For a folder, all its contents are deleted first,
     * then the folder itself. Results of delete are ignored, and the list is reloaded either way.
     */
    @Override
    public void onClick(final View button) {

        this.dialog.cancel();
        File file = new File(item.getDownloadUrl());
        if (file.isDirectory()) {
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        this.adapter.loadDirectory(this.adapter.currentDir);
    }
}
