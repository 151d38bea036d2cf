/*
 * Turns a folder choice into an adapter update: the string -1 calls loadFiles, and any other
 * string is used as a path that becomes the adapter's current directory.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.view.FolderSelectListener;

import java.io.File;

class PathSelectListener implements FolderSelectListener
{
    PathSelectListener(final UploadManagerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void onSelected(final String path)
    {
        if ("-1".equals(path)) {
            this.activity.fileAdapter.loadFiles();
        }
        else {
            final File file = new File(path);
            this.activity.fileAdapter.setCurrentDir(file);
        }
    }

    final UploadManagerActivity activity;
}
