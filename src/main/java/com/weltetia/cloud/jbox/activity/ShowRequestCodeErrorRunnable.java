/*
 * Shows the transport error text from a failed verification-code request as a toast.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class ShowRequestCodeErrorRunnable implements Runnable {
    final RequestCodeCallback owner;

    private final String errorMessage;

    ShowRequestCodeErrorRunnable(RequestCodeCallback requestcodecallback, String errorMessage) {
        owner = requestcodecallback;
        this.errorMessage = errorMessage;
    }

    public void run() {
        BaseActivity.showToast(errorMessage);
    }
}
