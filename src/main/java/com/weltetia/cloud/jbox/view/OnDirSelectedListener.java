package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.cache.JDFile;

/**
 * Class com.weltetia.cloud.jbox.view.OnDirSelectedListener
 * 
 */
public interface OnDirSelectedListener {
    
    /**
     * 
     * @param folder 选择的目录
     */
    public void onDirSelected(JDFile folder);
}
