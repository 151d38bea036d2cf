/*
 * Returns an UploadChooseDirDialog to its rootDir through navigateTo, then sends an empty message
 * with code 0 to the dialog's handler.
 */
package com.weltetia.cloud.jbox.view;

/**
 * 重新加载列表
 * 
 */
class DelayedReloadRunnable implements Runnable {
    
    final UploadChooseDirDialog owner;
    
    DelayedReloadRunnable(final UploadChooseDirDialog owner) {
    
    
        this.owner = owner;
    }
    
    @Override
    public void run() {
    
    
        this.owner.navigateTo(this.owner.rootDir);
        this.owner.handler.sendEmptyMessage(0);
    }
}
