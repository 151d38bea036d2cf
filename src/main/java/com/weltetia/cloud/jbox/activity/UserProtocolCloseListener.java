/*
 * Click listener for the close control of the user-protocol screen; any click finishes the
 * activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class UserProtocolCloseListener implements View.OnClickListener {

    final UserProtocolActivity activity;

    UserProtocolCloseListener(UserProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
