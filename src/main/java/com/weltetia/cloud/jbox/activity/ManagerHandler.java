/*
 * Processes messages for the upload manager screen on the handler's thread. What 0 carries an
 * Intent whose position extra names the target folder; the handler stores it, resets the
 * select-all label and reloads the file list. What 2 shows the upload_unselect_msg toast, and
 * other what values, 1 among them, do nothing.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;

class ManagerHandler extends Handler
{
    ManagerHandler(final UploadManagerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void handleMessage(final Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                this.activity.transferManager = (JDFile)((Intent)msg.obj).getSerializableExtra("position");
                // A missing position extra yields null, so the root folder becomes the target
                // instead.
                if (this.activity.transferManager == null) {
                    this.activity.transferManager = JDFile.createRootFolder();
                }
                Logger.i(this.activity.className, "file name : " + this.activity.transferManager.getFileName());
                this.activity.unselectButton.setText(R.string.upload_all_check);
                this.activity.fileAdapter.loadFiles();
                this.activity.fileAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                UploadManagerActivity.showShortToast(this.activity.getResources().getString(R.string.upload_unselect_msg));
                break;
            }
        }
    }

    final UploadManagerActivity activity;
}
