/*
 * Version check result listener: result code 2 shows a toast saying the app is already up to date,
 * and every other code is ignored.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.util.ResultCallback;

class VersionCheckListener implements ResultCallback {
    final SettingActivity activity;

    VersionCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode) {
        if (resultCode == 2) {
            SettingActivity.showToast("当前已是最新版本");
        }
    }
}
