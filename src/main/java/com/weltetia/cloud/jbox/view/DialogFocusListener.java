/*
 * Handles focus on the dialog's new-folder name field: gaining focus clears its hint, and losing
 * focus hides the soft keyboard through the dialog's activity.
 */
package com.weltetia.cloud.jbox.view;

import android.view.View;

import com.weltetia.cloud.jbox.util.InputMethodUtil;

/**
 * 焦点改变监听
 * 
 */
class DialogFocusListener implements View.OnFocusChangeListener
{
    final UploadChooseDirDialog dialog;

    DialogFocusListener(UploadChooseDirDialog d)
    {
        super();
        dialog = d;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            dialog.newDirNameEdit.setHint("");
        }
        else
        {
            InputMethodUtil.hideSoftInput(dialog.activity, dialog.newDirNameEdit);
        }
    }
}
