/*
 * Final step after a successful login. It stops the countdown timer, saves the username, and opens
 * LoginActivity.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;

import com.weltetia.cloud.jbox.util.UserUtils;

class LoginSuccessRunnable implements Runnable {
    final LoginCallback owner;

    LoginSuccessRunnable(LoginCallback logincallback) {
        owner = logincallback;
    }

    public void run() {
        // Cancelling first stops further countdown ticks from posting to a screen that is being
        // left.
        if (owner.activity.timer != null)
            owner.activity.timer.cancel();
        UserUtils.saveUsername(owner.activity.username);
        
        Intent intent = new Intent(owner.activity, LoginActivity.class);
        owner.activity.startActivity(intent);
    }
}
