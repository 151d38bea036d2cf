/*
 * Handles the server reply for a created folder in an UploadChooseDirDialog. onEnd builds a JDFile
 * from the response and marks the dialog's root folder as needing a cache refresh. If the dialog
 * has a directory adapter, it appends the new folder to the list returned by getItems. It then
 * posts a ShowCreatedTipRunnable to the UI handler, which shows the tip and selects the new folder
 * there.
 */
package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

import java.util.ArrayList;

/**
 * Class com.weltetia.cloud.jbox.view.FolderCreatedCallback
 * 
 */
class FolderCreatedCallback extends HttpCallbackAdapter {
    
    final UploadChooseDirDialog owner;
    
    private final String                dirPath;
    
    /**
     * owner
     * 
     * @param dirPath
     */
    FolderCreatedCallback(final UploadChooseDirDialog owner, final String dirPath) {
    
        super();
        
        this.owner = owner;
        this.dirPath = dirPath;
        
    }
    
    @Override
    public void onEnd(HttpResponse response) {
    
    
        super.onEnd(response);
        JDFile item = new JDFile(response);
        if (item.getParentFolder().isRoot()) {
            JDFile.createRootFolder();
        }
        CacheManager.setNeedRefresh(owner.rootDir.getFileId());
        if (null != owner.dirAdapter) {
            final ArrayList items1 = owner.dirAdapter.getItems();
            items1.add(item);
            BaseActivity.uiHandler.post(new ShowCreatedTipRunnable(this, dirPath, item, items1));
            
        }
        
    }
}
