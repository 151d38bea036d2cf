/*
 * Posted by HttpCallbackAdapter.onError: shows the error text as a toast, then dismisses the
 * current activity's tip dialog.
 */
package com.weltetia.cloud.jbox.http;

import android.content.Context;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;

class ShowMessageRunnable implements Runnable {
    final HttpCallbackAdapter owner;
    private final String message;

    ShowMessageRunnable(HttpCallbackAdapter owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        BaseActivity.showToast(this.message);
        // The toast still shows when no activity is current; only the dismissal is skipped.
        if (JDBoxApplication.currentActivity != null) {
            BaseActivity.dismissTipDialog((Context) JDBoxApplication.currentActivity);
        }
    }
}
