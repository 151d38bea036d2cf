/*
 * Runs when OK is pressed in the delete-confirmation dialog. In folder view it removes the entry
 * from disk; otherwise it drops the transfer record from the database and from the task manager's
 * completed list. In both cases the row leaves the adapter's list and the list and activity are
 * refreshed.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.TaskDao;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.util.FileUtils;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;
    private final JDFile item;

    ConfirmDeleteListener(DeleteClickListener deleteclicklistener, JDFile jdfile) {
        this.parent = deleteclicklistener;
        this.item = jdfile;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Folder-view rows are plain disk entries whose path is held in the download URL, so they
        // are deleted from disk rather than from the database.
        if(this.parent.adapter.inDirectory) {
            File file = new File(this.item.getDownloadUrl());
            if(!file.isDirectory()) {
                if(file.exists()) {
                    file.delete();
                }
            } else if(file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        } else {
            // Operate type depends on whether the file has a local path
            if(TextUtils.isEmpty(this.item.getLocalFilePath())) {
                this.item.setOperateType(3);
            } else {
                this.item.setOperateType(4);
            }

            // TaskDao.delete receives this same item, carrying the operate type set just above.
            TaskDao.delete(this.item);
            TransTaskManager.getInstance().getCompletedTasks().remove(this.item);
        }

        synchronized(this.parent.adapter.files) {
            this.parent.adapter.files.remove(this.item);
        }

        // The next line's cast requires the adapter's activity to be a
        // TransmissionManagerActivity.
        this.parent.adapter.notifyDataSetChanged();
        ((TransmissionManagerActivity) this.parent.adapter.activity).postUiUpdate();
    }
}
