/*
 * Reacts to the file adapter's directory events for the upload manager screen. A directory change
 * clears the selection and hides the empty view; a finished load attaches or refreshes the adapter
 * and shows the empty view only when the adapter has no items; a failed load shows the empty view
 * and shows a toast only when the failing directory is the external storage root.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.DirectoryListener;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;

import java.io.File;

class ManagerDirectoryListener implements DirectoryListener
{
    ManagerDirectoryListener(final UploadManagerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void onDirectoryChanged(final File currentDirFile)
    {
        this.activity.emptyView.setVisibility(View.GONE);
        this.activity.fileAdapter.clearSelection();
        this.activity.fileAdapter.notifyDataSetChanged();
    }

    @Override
	public void onFilesLoaded(final File currentDirFile)
    {
        // The adapter is attached on the first load only; later loads just tell the list its data
        // changed.
        if (this.activity.fileList.getAdapter() == null) {
            this.activity.fileList.setAdapter(this.activity.fileAdapter);
        }
        else {
            this.activity.fileAdapter.notifyDataSetChanged();
        }
        if (this.activity.fileAdapter.getCount() > 0) {
            this.activity.emptyView.setVisibility(View.GONE);
        }
        else {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        }
        // Both a finished and a failed load jump the list back to its first row.
        this.activity.fileList.setSelection(0);
    }

    @Override
	public void onLoadFailed(final File currentDir)
    {
        this.activity.emptyView.setVisibility(View.VISIBLE);
        this.activity.fileList.setSelection(0);
        if (!currentDir.equals(FileUtils.getExternalStorageDir())) {
            Logger.d(this.activity.className, "onInitError currentDirFile = " + currentDir);
        }
        else {
            UploadManagerActivity.showShortToast(this.activity.getString(R.string.error_init_sdcard));
        }
    }

    final UploadManagerActivity activity;
}
