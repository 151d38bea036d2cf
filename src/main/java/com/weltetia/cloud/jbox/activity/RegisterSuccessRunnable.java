/*
 * Final step of a successful registration. It saves the username, shows the success toast, and
 * opens LoginActivity.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.widget.Toast;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.util.UserUtils;

class RegisterSuccessRunnable implements Runnable {
    final RegisterActivity activity;

    RegisterSuccessRunnable(RegisterActivity registeractivity) {
        this.activity = registeractivity;
    }

    public void run() {
        UserUtils.saveUsername(activity.username);

        Toast.makeText(activity, R.string.register_success, 0).show();

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
