/*
 * Check-box click handler for one file row of UploadSdFileAdapter. It adds or removes that file in
 * the adapter's shared selectedFiles to match the box's new state, then reports the whole list to
 * the selection listener, if one is set.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

class FileCheckListener implements View.OnClickListener
{
    final UploadSdFileAdapter adapter;
    private final File file;

    FileCheckListener(UploadSdFileAdapter paramUploadSdFileAdapter, File paramFile)
    {
        adapter = paramUploadSdFileAdapter;
        file = paramFile;
    }

    @Override
    public void onClick(View paramView)
    {
        if (((CheckBox)paramView).isChecked())
        {
            // The contains check keeps a file from being listed twice.
            if (!adapter.selectedFiles.contains(file))
                adapter.selectedFiles.add(file);
        }
        else if (adapter.selectedFiles.contains(file))
        {
            adapter.selectedFiles.remove(file);
        }
        if (adapter.selectionListener != null)
            adapter.selectionListener.onSelectionChanged(adapter.selectedFiles);
    }
}
