/*
 * Click handler for a directory row's arrow. For a folder item it pushes the dialog's current
 * rootDir onto the front of dirHistory, then calls navigateTo with the item; a null or non-folder
 * item is ignored.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;

import com.weltetia.cloud.jbox.cache.JDFile;

class DirClickListener implements View.OnClickListener
{
    final UploadDirListAdapter adapter;
    private final JDFile item;

    DirClickListener(UploadDirListAdapter paramUploadDirListAdapter, JDFile paramJDFile)
    {
        this.adapter = paramUploadDirListAdapter;
        this.item = paramJDFile;
    }

    @Override
    public void onClick(View paramView)
    {
        if ((this.item != null) && (this.item.isFolder()))
        {
            this.adapter.dirView.dirHistory.add(0, this.adapter.dirView.rootDir);
            this.adapter.dirView.navigateTo(this.item);
        }
    }
}
