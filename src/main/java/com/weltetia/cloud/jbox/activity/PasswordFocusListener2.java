/*
 * On losing focus, triggers the activity's validateMail check. Gaining focus does nothing.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

/**
 * 密码获焦监听器
 */
class PasswordFocusListener2 implements android.view.View.OnFocusChangeListener {
    final RegisterActivity activity;

    PasswordFocusListener2(RegisterActivity registeractivity) {
        this.activity = registeractivity;
    }

    public void onFocusChange(View view, boolean focused) {
        if (!focused)
            this.activity.validateMail();
    }
}
