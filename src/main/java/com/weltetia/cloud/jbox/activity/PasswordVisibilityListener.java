/*
 * Toggles how both password fields are shown when the show-password box changes. Both fields
 * always get the same input type, so they stay in the same mode.
 */
package com.weltetia.cloud.jbox.activity;

import android.widget.CompoundButton;

import com.weltetia.cloud.jbox.R;

/**
 * 密码可见监听器
 */
class PasswordVisibilityListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;

    PasswordVisibilityListener(RegisterActivity registeractivity) {
        this.activity = registeractivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Only the show_password box acts. Any other id falls to default and returns with no
        // change.
        switch (compoundbutton.getId()) {
        case R.id.show_password:
            if (flag) {
                // A checked box sets one input type on both fields; unchecking restores the other.
                this.activity.firstPasswordInput.setInputType(0x90);
                this.activity.secondPasswordInput.setInputType(0x90);
            } else {
                this.activity.firstPasswordInput.setInputType(0x81);
                this.activity.secondPasswordInput.setInputType(0x81);
            }
        default:
            return;
        }
    }
}
