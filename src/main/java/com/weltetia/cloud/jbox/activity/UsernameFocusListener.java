/*
 * On every focus change of the username field, restores its hint and clears any error, whether
 * focus was gained or lost.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

import com.weltetia.cloud.jbox.R;

class UsernameFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    UsernameFocusListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        activity.usernameEdit.setHint(R.string.username_hint);
        activity.usernameEdit.setError(null);
    }

}
