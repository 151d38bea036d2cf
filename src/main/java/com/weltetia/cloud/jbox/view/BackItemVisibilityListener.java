/*
 * Updates ChooseDirDialog's back item after its directory adapter finishes a load. The item is
 * hidden when currentDir is the root and shown otherwise, including when currentDir is null. A
 * failed load changes nothing.
 */
package com.weltetia.cloud.jbox.view;

import android.view.View;

import com.weltetia.cloud.jbox.adapter.LoadListener;

/**
 * 返回上一层事件监听
 * 
 */
class BackItemVisibilityListener implements LoadListener {
    
    final ChooseDirDialog dialog;
    
    BackItemVisibilityListener(final ChooseDirDialog dialog) {
    
    
        this.dialog = dialog;
    }
    
    @Override
    public void onLoadFailed() {}
    
    @Override
    public void onLoadSuccess() {
    
        if (null != dialog.currentDir && dialog.currentDir.isRoot()) {
            dialog.backItem.setVisibility(View.GONE);
        } else {
            dialog.backItem.setVisibility(View.VISIBLE);
        }
    }
}
