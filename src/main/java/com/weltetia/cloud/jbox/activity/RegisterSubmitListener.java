/*
 * Starts registration through requestRegister, passing the activity and null.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class RegisterSubmitListener implements View.OnClickListener {
    final QuickRegisterActivity activity;

    RegisterSubmitListener(QuickRegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestRegister(activity, null);
    }
}
