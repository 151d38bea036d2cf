/*
 * Passes the picture grid built by the query to the picture adapter on the handler's thread when a
 * what 0 message arrives; other what values are ignored.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Handler;
import android.os.Message;

import com.weltetia.cloud.jbox.log.Logger;

class UploadPictureHandler extends Handler
{
    UploadPictureHandler(UploadFromPictureActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void handleMessage(final Message msg)
    {
        switch (msg.what) {
            // The message carries no data. The handler reads activity.mediaItems, which the query fills
            // before sending.
            case 0: {
                Logger.d("UploadFromPictureActivity", "handleMessage size=" + this.activity.mediaItems.size());
                // The adapter is given activity.mediaItems as it stands, with padding cells as
                // well as photos.
                this.activity.pictureAdapter.setPictures(this.activity.mediaItems);
                this.activity.pictureAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    final UploadFromPictureActivity activity;
}
