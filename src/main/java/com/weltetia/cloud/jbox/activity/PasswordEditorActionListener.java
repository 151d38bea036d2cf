/*
 * Hides the soft keyboard when the password field's Done action fires.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.weltetia.cloud.jbox.util.InputMethodUtil;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    PasswordEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodUtil.hideSoftInput(activity, activity.passwordEdit);
        }
        // Returning false leaves the event to the default editor handling.
        return false;
    }
}
