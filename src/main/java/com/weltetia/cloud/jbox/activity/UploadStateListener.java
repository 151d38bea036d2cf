/*
 * Forwards page-loading state changes to the activity's handler. Both onStart and onFinish send
 * the same empty message 0.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.adapter.PageListener;
import com.weltetia.cloud.jbox.log.Logger;

class UploadStateListener implements PageListener {
  final ChooseUploadPathActivity activity;

  UploadStateListener(ChooseUploadPathActivity chooseuploadpathactivity) {
    this.activity = chooseuploadpathactivity;
  }

  public void onFinish() {
    Logger.info(this.activity.className, "stateListener onError");
    // The handler cannot tell start from finish by the message's what value, since both send 0.
    this.activity.handler.sendEmptyMessage(0);
  }

  public void onStart() {
    Logger.info(this.activity.className, "stateListener onSuccess");
    this.activity.handler.sendEmptyMessage(0);
  }
}
