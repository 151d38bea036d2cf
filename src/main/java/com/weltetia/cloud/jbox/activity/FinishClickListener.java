/*
 * Click listener that closes ServiceProtocolActivity by calling finish when its view is tapped.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ServiceProtocolActivity activity;

    FinishClickListener(ServiceProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
