/*
 * When run, shows a short toast on the given activity with the error_load_sign_lib string.
 */
package com.weltetia.cloud.jbox.http;

import android.widget.Toast;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

class SignLibErrorRunnable implements Runnable {
    private final BaseActivity activity;

    SignLibErrorRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, R.string.error_load_sign_lib, 0).show();
    }
}
