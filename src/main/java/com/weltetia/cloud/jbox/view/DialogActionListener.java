/*
 * Receives a dialog's left and right button clicks, each with the clicked view, and the JDFile the
 * user selects in it.
 */
package com.weltetia.cloud.jbox.view;

import android.view.View;

import com.weltetia.cloud.jbox.cache.JDFile;

/**
 * Class com.weltetia.cloud.jbox.view.DialogActionListener
 * 
 */
public interface DialogActionListener {
    
    public void onRightBtnClick(View v);
    
    public void onLeftBtnClick(View v);
    
    public void onSelected(JDFile selectedFile);
    
}
