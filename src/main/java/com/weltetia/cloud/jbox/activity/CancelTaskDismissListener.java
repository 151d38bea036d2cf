/*
 * Dismissing the dialog this listener is attached to sends a "_cancel_emergency_task" action to
 * HttpTransmissionService. Every dismissal, whatever button or back press caused it, asks the
 * service to cancel.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.weltetia.cloud.jbox.http.HttpTransmissionService;

class CancelTaskDismissListener implements DialogInterface.OnDismissListener {
    final SearchableActivity activity;

    CancelTaskDismissListener(SearchableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent service = new Intent(activity, HttpTransmissionService.class);
        service.setAction("_cancel_emergency_task");
        activity.startService(service);
    }
}
