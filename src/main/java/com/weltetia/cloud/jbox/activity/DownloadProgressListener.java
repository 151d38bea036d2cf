/*
 * Listens to download tasks and forwards their effects to the file store screen through
 * fileStoreHandler. Progress updates mark the parent folder's cache as stale and, when that folder
 * is on screen, queue one delayed refresh message. Pause changes post a what 0 message that
 * toggles the transfer icon animation.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Message;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.task.TaskListener;

/**
 * Turns download task events into what 0 and what 5 messages on fileStoreHandler.
 */
class DownloadProgressListener implements TaskListener {
    final FileStoreAcitivity activity;

    DownloadProgressListener(FileStoreAcitivity activity) {
        this.activity = activity;
    }

    /**
     * Task list changes need no reaction here.
     */
    @Override
    public void onTasksChanged() {
    }

    @Override
    public void onTaskUpdated(JDFile updateFile) {
        // The cache is marked stale even when another folder is on screen, so the folder reloads
        // when it is opened later.
        CacheManager.setNeedRefresh(updateFile.getParentId());
        if (updateFile.getParentId().equals(activity.currentDir.getFileId())) {
            // This check merges bursts of updates into one refresh. For example, ten progress
            // updates for the shown folder within 3000 ms queue a single what 5 message, and
            // FileStoreHandler then calls refreshCurrent once.
            if (!activity.fileStoreHandler.hasMessages(5, updateFile.getParentId())) {
                Message m2 = activity.fileStoreHandler.obtainMessage(5, updateFile.getParentId());
                // The 3000 ms delay batches updates. FileStoreHandler case 5 checks the folder id
                // again when the message arrives, because the user may have left the folder by
                // then.
                activity.fileStoreHandler.sendMessageDelayed(m2, 3000L);
                Logger.info(activity.className, "handler didn't create message id = " + activity.currentDir.getFileId());
            } else {
                Logger.info(activity.className, "handler created message already id = " + activity.currentDir.getFileId());
            }
        } else {
            Logger.info(activity.className, "id is different id = " + activity.currentDir.getFileId());
        }
    }

    @Override
    public void onPauseChanged(boolean transmitting) {
        // arg1 is 1 while a transfer runs and 0 otherwise. FileStoreHandler case 0 reads it.
        Message m = new Message();
        m.arg1 = transmitting ? 1 : 0;
        m.what = 0;
        activity.fileStoreHandler.sendMessage(m);
    }
}
