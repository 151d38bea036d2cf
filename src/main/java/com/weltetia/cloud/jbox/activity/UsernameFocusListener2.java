/*
 * On losing focus, triggers the activity's validateName check. Gaining focus does nothing.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class UsernameFocusListener2 implements android.view.View.OnFocusChangeListener {
    final RegisterActivity activity;

    UsernameFocusListener2(RegisterActivity registeractivity) {
        this.activity = registeractivity;
    }

    public void onFocusChange(View view, boolean focused) {
        if (!focused)
            this.activity.validateName();
    }
}
