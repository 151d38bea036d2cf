/*
 * Shows the second guide page below the upload button, disabling the bottom buttons and
 * highlighting the upload button first.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.util.DpiUtil;

class ShowGuideTask implements Runnable {
    final FileStoreAcitivity activity;

    ShowGuideTask(FileStoreAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.disableBottomButtons();
        activity.guideImage.setImageResource(R.drawable.guidepage_2);
        // The left padding of 200 and the negative top padding of 50 pass through pxToDp, so the
        // offset scales with screen density; the negative value shifts the image upward.
        activity.guideImage.setPadding(DpiUtil.pxToDp(activity, 200.0F), -DpiUtil.pxToDp(activity, 50.0F), 0, 0);
        activity.uploadButton.setBackgroundResource(R.drawable.page_one_shape);
        activity.guideWindow.showAsDropDown(activity.uploadButton);
    }
}
