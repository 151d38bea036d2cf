/*
 * Collects scanned files one message at a time on the handler's thread. Each what 0 message
 * carries a File or null: files are appended to the activity's list and pushed to the adapter, an
 * empty list shows the no-file layout, and null closes the tip dialog. While select-all is in
 * effect, new files also join the adapter's selection and the title count is refreshed. What 1
 * shows the upload_unselect_msg toast.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

import java.io.File;

class UploadFilesHandler extends Handler
{
    UploadFilesHandler(UploadFromFilesActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void handleMessage(final Message msg)
    {
        switch (msg.what) {
            case 0: {
                if (msg.obj != null) {
                    this.activity.files.add((File)msg.obj);
                }
                // This test comes before the null check, so an end message with no files found
                // shows the empty layout as well as closing the dialog.
                if (this.activity.files.size() <= 0) {
                    this.activity.noFileLayout.setVisibility(View.VISIBLE);
                    BaseActivity.dismissTipDialog(this.activity);
                    break;
                }
                // The end-of-scan message carries no file and has nothing more to add.
                if (msg.obj == null) {
                    BaseActivity.dismissTipDialog(this.activity);
                    break;
                }
                // Select-all counts as active when the button already reads all_no_choose or the
                // activity's allChecked flag is set; either way the new file is added to the
                // selection.
                if (this.activity.checkAllButton.getText().equals(this.activity.getString(R.string.all_no_choose))) {
                    this.activity.fileAdapter.getSelectedFiles().add((File)msg.obj);
                    this.activity.titleText.setText("\u5df2\u9009\u62e9" + this.activity.fileAdapter.getSelectedFiles().size() + "\u4e2a");
                }
                else if (this.activity.allChecked) {
                    this.activity.fileAdapter.getSelectedFiles().add((File)msg.obj);
                    this.activity.titleText.setText("\u5df2\u9009\u62e9" + this.activity.fileAdapter.getSelectedFiles().size() + "\u4e2a");
                }
                // The adapter gets the whole accumulated list on every file message, not just the
                // new file.
                this.activity.fileAdapter.setFiles(this.activity.files);
                this.activity.fileAdapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                UploadFromFilesActivity.showShortToast(this.activity.getResources().getString(R.string.upload_unselect_msg));
                break;
            }
        }
    }

    final UploadFromFilesActivity activity;
}
