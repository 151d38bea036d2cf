/*
 * Runs CacheManager.deleteFileList for one parent key and file list on its own thread, so
 * deleteFileListAsync does not block its caller.
 */
package com.weltetia.cloud.jbox.cache;

import java.util.ArrayList;

class DeleteFileListThread extends Thread {
    private final Long key;
    private final ArrayList fileList;

    DeleteFileListThread(Long key, ArrayList list) {
        this.key = key;
        this.fileList = list;
    }

    @Override
    public void run() {
        CacheManager.deleteFileList(key, fileList);
    }
}
