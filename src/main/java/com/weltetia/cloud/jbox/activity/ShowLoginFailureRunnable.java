/*
 * Shows the login failure message as a toast. The message can be empty when parsing failed early.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class ShowLoginFailureRunnable implements Runnable {
    final LoginCallback owner;

    private final String message;

    ShowLoginFailureRunnable(LoginCallback logincallback, String message) {
        owner = logincallback;
        this.message = message;
    }

    public void run() {
        BaseActivity.showToast(message);
    }
}
