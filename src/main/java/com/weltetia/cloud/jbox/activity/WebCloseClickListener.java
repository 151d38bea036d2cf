/*
 * Click listener that closes the web screen by finishing WebActivity on any click.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class WebCloseClickListener implements View.OnClickListener {

    final WebActivity activity;

    WebCloseClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
