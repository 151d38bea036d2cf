/*
 * Moves focus to the password field when the username keyboard's Next action fires.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UsernameEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    UsernameEditorActionListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.passwordEdit.requestFocus();
        }
        // Returning false leaves the event to the default editor handling.
        return false;
    }
}
