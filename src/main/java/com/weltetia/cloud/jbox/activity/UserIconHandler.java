/*
 * Receives a bitmap in msg.obj, stores it through UserUtils.setAvatar and shows the stored avatar
 * in avatarView. Messages without a bitmap, or that arrive before the view exists, are ignored.
 */
package com.weltetia.cloud.jbox.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.UserUtils;

class UserIconHandler extends Handler {
    final SettingActivity activity;

    UserIconHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.avatarView != null && msg.obj != null) {
            Logger.info("SettingActivity", "show user icon ");
            UserUtils.setAvatar((Bitmap) msg.obj);
            activity.avatarView.setImageBitmap(UserUtils.getAvatar());
        }
    }
}
