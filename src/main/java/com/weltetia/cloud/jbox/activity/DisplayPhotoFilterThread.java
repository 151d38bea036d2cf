/*
 * Background pass that copies each image file from the activity's file list into its photo cache.
 * It then sends the cache, and the current file's index in it, to the activity's handler as
 * message 0.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Message;

import com.weltetia.cloud.jbox.cache.JDFile;

import java.util.ArrayList;

class DisplayPhotoFilterThread extends Thread {

    final DisplayPhotoActivity activity;

    DisplayPhotoFilterThread(DisplayPhotoActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        for (JDFile file : (ArrayList<JDFile>) activity.fileList) {
            if (activity.isImageFile(file)) {
                activity.photoCache.add(file);
            }
        }
        // indexOf gives -1 when the current file is not in the cache, for example when it is not
        // an image, and that value is sent unchanged.
        int index = activity.photoCache.indexOf(activity.currentFile);

        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = index;
        msg.obj = activity.photoCache;
        activity.handler.sendMessage(msg);
    }
}
