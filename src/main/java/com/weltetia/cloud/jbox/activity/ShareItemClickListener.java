/*
 * Shares through the app picked in ShareDialogActivity's list. The clicked position selects a
 * ResolveInfo, whose package and activity name are set as the target of a copy of shareIntent; the
 * dialog then closes.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialogActivity activity;

    ShareItemClickListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ResolveInfo info = (ResolveInfo) activity.resolveInfos.get(position);
        ComponentName comp = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        // Copying keeps the component off shareIntent, so the next choice starts from the
        // untouched intent.
        Intent newIntent = new Intent(activity.shareIntent);
        newIntent.setComponent(comp);
        activity.context.startActivity(newIntent);
        activity.finish();
    }
}
