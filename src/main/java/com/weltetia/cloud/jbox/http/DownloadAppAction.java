/*
 * A dialog controller whose openOfficialWebsite sends a VIEW intent for the app download page with
 * request code 1 and then exits the whole application.
 */
package com.weltetia.cloud.jbox.http;

import android.content.Intent;
import android.net.Uri;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DialogController;

class DownloadAppAction extends DialogController {
    protected void openOfficialWebsite(BaseActivity activity) {
        if (Logger.enabled) {
            Logger.log("CommonHttpUtils", "actionOfficialWebsite -->> ");
        }
        BaseActivity.startActivityForResultSafely(activity, new Intent("android.intent.action.VIEW", Uri.parse("http://m.appstore.example/download/downApp.html")), 1);
        // The exit comes after the launch, so the app closes right after the page is handed off.
        JDBoxApplication.getInstance().exitApp();
    }
}
