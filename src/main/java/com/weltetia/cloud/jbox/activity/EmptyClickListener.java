/*
 * Dialog click listener whose onClick does nothing, for use where a button needs a listener but no
 * action.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final SearchableActivity activity;

    EmptyClickListener(SearchableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
