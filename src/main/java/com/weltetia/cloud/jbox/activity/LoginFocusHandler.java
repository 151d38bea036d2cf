/*
 * Moves focus to a login field and opens the soft keyboard for it: what 0 targets the password
 * field and what 1 the username field.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Handler;
import android.os.Message;

import com.weltetia.cloud.jbox.util.InputMethodUtil;

class LoginFocusHandler extends Handler {
    final LoginActivity activity;

    LoginFocusHandler(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 0:
                activity.passwordEdit.requestFocus();
                InputMethodUtil.showSoftInput(activity, activity.passwordEdit);
                break;
            case 1:
                activity.usernameEdit.requestFocus();
                InputMethodUtil.showSoftInput(activity, activity.usernameEdit);
                break;
        }
    }
}
