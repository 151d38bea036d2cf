/*
 * Posted by HttpCallbackAdapter.onDone to dismiss the tip dialog on the current activity.
 */
package com.weltetia.cloud.jbox.http;

import android.content.Context;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;

class RefreshRunnable implements Runnable {
    final HttpCallbackAdapter owner;

    RefreshRunnable(HttpCallbackAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // currentActivity is a shared static that may be null; in that case the dismissal is
        // skipped.
        if (JDBoxApplication.currentActivity != null) {
            BaseActivity.dismissTipDialog((Context) JDBoxApplication.currentActivity);
        }
    }
}
