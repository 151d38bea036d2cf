/*
 * Clears the password field's error when the clicked view has focus; otherwise the click does
 * nothing.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class PasswordClearListener implements View.OnClickListener {
    final LoginActivity activity;

    PasswordClearListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.hasFocus() == true) {
            activity.passwordEdit.setError(null);
        }
    }
}
