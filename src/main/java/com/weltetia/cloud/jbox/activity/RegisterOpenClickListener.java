/*
 * Opens RegisterActivity from the quick register screen; the quick register screen is not
 * finished.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.view.View;

class RegisterOpenClickListener implements View.OnClickListener {
    final QuickRegisterActivity activity;

    RegisterOpenClickListener(QuickRegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }
}
