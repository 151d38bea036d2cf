/*
 * Shows the stored server message as a toast. It reads the static lastPhone when it runs, not when
 * it is posted.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class ShowRegisterMessageRunnable implements Runnable {
    final QuickRegisterCallback owner;

    ShowRegisterMessageRunnable(QuickRegisterCallback quickregistercallback) {
        this.owner = quickregistercallback;
    }

    public void run() {
        BaseActivity.showToast(QuickRegisterActivity.lastPhone);
    }
}
