/*
 * Applies the result of the music query on the handler's thread. What 0 appends the payload list
 * to the activity's files; an empty result shows the no-file layout, otherwise the adapter gets
 * the list and redraws, and the tip dialog is dismissed either way. What 1 shows the
 * upload_unselect_msg toast.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

import java.util.ArrayList;

class UploadMusicHandler extends Handler
{
    UploadMusicHandler(UploadFromMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void handleMessage(final Message msg)
    {
        switch (msg.what) {
            case 0: {
                // addAll appends rather than replaces, so a second what 0 message adds to earlier
                // results.
                this.activity.files.addAll((ArrayList)msg.obj);
                if (this.activity.files.size() <= 0) {
                    this.activity.noFileLayout.setVisibility(View.VISIBLE);
                    BaseActivity.dismissTipDialog(this.activity);
                    break;
                }
                this.activity.fileAdapter.setFiles(this.activity.files);
                this.activity.fileAdapter.notifyDataSetChanged();
                BaseActivity.dismissTipDialog(this.activity);
                break;
            }
            case 1: {
                UploadFromMusicActivity.showShortToast(this.activity.getResources().getString(R.string.upload_unselect_msg));
                break;
            }
        }
    }

    final UploadFromMusicActivity activity;
}
