/*
 * Dialog button that launches the Intent fixed at construction from SearchableActivity, so the
 * dialog decides only whether to open it, not what it opens.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OpenIntentClickListener implements DialogInterface.OnClickListener {
    final SearchableActivity activity;
    private final Intent intent;

    OpenIntentClickListener(SearchableActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(this.intent);
    }
}
