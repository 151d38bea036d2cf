/*
 * Confirm-button handler for the whole-folder download dialog: it queues the single item through
 * HttpTransmissionService, the same call openFile uses for missing files, then reports the added
 * task to the host activity.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;

import java.util.ArrayList;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private final JDFile item;  // 操作的file对象
    final FileListAdapter2 adapter;

    DownloadConfirmListener(FileListAdapter2 adapter2, JDFile item) {
        adapter = adapter2;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ArrayList<JDFile> trans = new ArrayList<JDFile>();
        trans.add(item);
        HttpTransmissionService.saveTransmissionList(trans);
        adapter.activity.handleAddTaskResult(true);
    }
}
