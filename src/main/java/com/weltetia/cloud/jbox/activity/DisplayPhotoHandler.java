/*
 * Receives message 0 from the filter thread. It installs the filtered photo list, selects the
 * photo at the sent index and refreshes the gallery adapter; other message codes are ignored.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Handler;
import android.os.Message;

import com.weltetia.cloud.jbox.cache.JDFile;

import java.util.ArrayList;

class DisplayPhotoHandler extends Handler {

    final DisplayPhotoActivity activity;

    DisplayPhotoHandler(DisplayPhotoActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                int index = msg.arg1;
                // The update happens only when both the adapter and the gallery exist; otherwise
                // the message is dropped, not retried.
                if (activity.galleryAdapter != null) {
                    if (activity.gallery != null) {
                        activity.photoList = (ArrayList<JDFile>) msg.obj;
                        // The index was computed against the list installed just above, so
                        // selection and items come from the same filtered list.
                        activity.gallery.setSelection(index);
                        activity.galleryAdapter.setItems(activity.photoList);
                        activity.galleryAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }
}
