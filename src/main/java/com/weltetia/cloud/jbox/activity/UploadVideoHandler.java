/*
 * Applies the result of the video query on the handler's thread. What 0 appends the payload to the
 * activity's items, then shows the empty view or gives the list to the video adapter, and
 * dismisses the tip dialog in both branches. What 1 shows the upload_unselect_msg toast.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

import java.util.ArrayList;

class UploadVideoHandler extends Handler
{
    UploadVideoHandler(UploadFromVideoActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void handleMessage(final Message msg)
    {
        switch (msg.what) {
            case 0:
                // Because addAll appends, items keeps growing if what 0 arrives more than once.
                this.activity.items.addAll((ArrayList)msg.obj);
                if (this.activity.items.size() <= 0) {
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                    BaseActivity.dismissTipDialog(this.activity);
                }
                else {
                    this.activity.videoAdapter.setFiles(this.activity.items);
                    this.activity.videoAdapter.notifyDataSetChanged();
                    BaseActivity.dismissTipDialog(this.activity);
                }
                break;
            case 1:
                UploadFromVideoActivity.showShortToast(this.activity.getResources().getString(R.string.upload_unselect_msg));
                break;
        }
    }

    final UploadFromVideoActivity activity;
}
