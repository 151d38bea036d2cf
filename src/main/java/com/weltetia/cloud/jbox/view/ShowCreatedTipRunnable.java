package com.weltetia.cloud.jbox.view;

import android.view.View;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

import java.util.ArrayList;

/**
 * 创建文件夹成功提示语
 * 
 */
class ShowCreatedTipRunnable implements Runnable {
    
    final FolderCreatedCallback owner;
    
    private final String                folderName;
    
    private final JDFile                newItem;
    
    private final ArrayList             items;
    
    /**
     * owner
     * @param folderName
     * @param newItem
     * @param items
     */
    ShowCreatedTipRunnable(final FolderCreatedCallback owner, final String folderName, final JDFile newItem, final ArrayList items) {
    
    
        this.owner = owner;
        this.folderName = folderName;
        this.newItem = newItem;
        this.items = items;
        
    }
    
    /**
     * Runs through uiHandler. It shows the folder name with the created tip and marks the folder,
     * already added to the list, as selected and scrolls to it. It also unchecks the parent-directory choice and makes the new folder
     * current, notifying callback if one is set.
     */
    @Override
    public void run() {
    
    
        BaseActivity.showToast(this.folderName + this.owner.owner.activity.getString(R.string.tip_created));
        this.owner.owner.dirAdapter.setSelectedFile(this.newItem);
        this.owner.owner.parentDirRadioButton.setChecked(false);
        this.owner.owner.dirAdapter.notifyDataSetChanged();
        this.owner.owner.currentDir = this.newItem;
        if (null != this.owner.owner.callback) {
            this.owner.owner.callback.onSelected(this.owner.owner.currentDir);
        }
        this.owner.owner.dirAdapter.setListSelection();
        // The empty view follows the list handed over by FolderCreatedCallback.
        if (items.isEmpty()) {
            this.owner.owner.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.owner.emptyLayout.setVisibility(View.GONE);
        }
    }
}
