/*
 * Lists the apps that can handle a share intent passed in under the "intent.extra" key, leaving
 * out this app's own upload-share screen. It asks PackageManager for matching activities, removes
 * the first one whose activity name appears in UploadShareFileActivity's class string, and gives
 * the rest to ShareAppAdapter. Item taps and the cancel button go to listeners that hold this
 * activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.ShareAppAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogActivity extends BaseActivity {
    Context context;
    Intent shareIntent;
    List resolveInfos = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_list);
        context = this;
        Intent intent = this.getIntent();
        shareIntent = (Intent)intent.getParcelableExtra("intent.extra");
        PackageManager pm = this.getPackageManager(); 
        resolveInfos = pm.queryIntentActivities(shareIntent, 0);
        // Class.toString gives "class " followed by the full name, so contains matches an activity
        // whose name is that full name.
        String uploadShare = UploadShareFileActivity.class.toString();
        for (final Object obj : resolveInfos) {
            ResolveInfo item = (ResolveInfo)obj;
            if (uploadShare.contains(item.activityInfo.name)) {
                // Breaking straight after the removal ends the for-each loop before its iterator
                // sees the changed list, so only the first match is removed.
                resolveInfos.remove(item);
                break;
            }
        }
        ListView shareList = (ListView)this.findViewById(R.id.sharelist);
        shareList.setAdapter(new ShareAppAdapter(this, resolveInfos));
        shareList.setOnItemClickListener(new ShareItemClickListener(this));
        Button shareCancel = (Button)this.findViewById(R.id.sharecancel);
        shareCancel.setOnClickListener(new ShareCancelClickListener(this));
    }
    
}
