/*
 * Runs CacheManager.deleteFile for one key and file on a separate thread started by
 * deleteFileAsync.
 */
package com.weltetia.cloud.jbox.cache;

class DeleteFileThread extends Thread {
    private final Long key;
    private final JDFile file;

    DeleteFileThread(Long key, JDFile file) {
        this.key = key;
        this.file = file;
    }

    @Override
    public void run() {
        CacheManager.deleteFile(key, file);
    }
}
