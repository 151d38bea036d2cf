/*
 * Resets the password field on focus changes. On the first focus after a saved password was filled
 * in, it clears the text.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

import com.weltetia.cloud.jbox.R;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    PasswordFocusListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // passwordSaved becomes false after any focus gain, so later focus changes keep what
            // the user typed.
            if (activity.passwordSaved) {
                activity.passwordEdit.setText("");
            }
            activity.passwordSaved = false;
        }
        // The hint and error reset run on both focus gain and focus loss.
        activity.passwordEdit.setHint(R.string.password_hint);
        activity.passwordEdit.setError(null);
    }

}
