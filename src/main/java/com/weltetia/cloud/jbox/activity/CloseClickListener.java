/*
 * Finishes the law statement activity when the attached view is clicked.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LawStatementActivity activity;

    CloseClickListener(LawStatementActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
