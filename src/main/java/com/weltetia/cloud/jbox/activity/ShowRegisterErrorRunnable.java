/*
 * Shows the transport error text from a failed quick-registration request as a toast.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class ShowRegisterErrorRunnable implements Runnable {
    final QuickRegisterCallback owner;

    private final String errorMessage;

    ShowRegisterErrorRunnable(QuickRegisterCallback quickregistercallback, String errorMessage) {
        owner = quickregistercallback;
        this.errorMessage = errorMessage;
    }

    public void run() {
        BaseActivity.showToast(errorMessage);
    }
}
