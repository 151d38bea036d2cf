package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.TaskDao;

/**
 * Positive-button handler of the delete dialog. It is bound to the task that the row showed when
 * the dialog opened, so rows that leave the list meanwhile do not shift it.
 */
class DeleteConfirmListener2 implements DialogInterface.OnClickListener
{
    final TransmissionAdapter adapter;
    private final int position;
    private final JDFile task;

    DeleteConfirmListener2(TransmissionAdapter paramTransmissionAdapter, int paramInt)
    {
        adapter = paramTransmissionAdapter;
        position = paramInt;
        task = -1 != paramInt ? adapter.getTask(paramInt) : null;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // A position of -1 means no row, and the click is ignored.
        if (-1 != position)
        {
            JDFile localJDFile = task;
            // Operate type 3 marks a task with no local file path, and 4 marks one with a path. Its
            // record is deleted by that key before the service drops the task.
            if (TextUtils.isEmpty(localJDFile.getLocalFilePath()))
                localJDFile.setOperateType(3);
            else
                localJDFile.setOperateType(4);
            TaskDao.delete(localJDFile);
            if (adapter.getService() != null)
                adapter.getService().deleteTransmission(localJDFile);
            // The row removal is sent even when no service is bound.
            adapter.sendRemoveMessage(localJDFile);
        }
    }
}
