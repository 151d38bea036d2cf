/*
 * Shows the transport error text from a failed login request as a toast.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class ShowLoginNetworkErrorRunnable implements Runnable {
    final LoginCallback owner;

    private final String errorMessage;

    ShowLoginNetworkErrorRunnable(LoginCallback logincallback, String errorMessage) {
        owner = logincallback;
        this.errorMessage = errorMessage;
    }

    public void run() {
        BaseActivity.showToast(errorMessage);
    }
}
