/*
 * Confirm-button handler for the delete or close-sync dialog. For the two special root folders it
 * turns the matching user setting off. For any other item it posts the prepared delete request and
 * shows a waiting dialog until DeleteResponseCallback answers.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;

import org.json.JSONObject;

class DeleteConfirmListener3 implements DialogInterface.OnClickListener {

    private final JSONObject json;
    private final JDFile item;  // 操作的file对象
    final FileListAdapter2 adapter;

    DeleteConfirmListener3(FileListAdapter2 adapter2, JDFile item, JSONObject json) {
        adapter = adapter2;
        this.item = item;
        this.json = json;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The root check is joined with the host type, so a root item shown in any other activity
        // falls through to the server delete below.
        if (item.getFileId() == JDFile.TRASH_ROOT_ID &&
                adapter.activity instanceof FileStoreAcitivity) {
            FileStoreAcitivity fcAt = (FileStoreAcitivity) adapter.activity;
            fcAt.setUserSettingStatus(JDFile.TRASH_ROOT_ID, false);
        } else if (item.getFileId() == JDFile.SHARED_ROOT_ID &&
                adapter.activity instanceof FileStoreAcitivity) {
            FileStoreAcitivity fcAt = (FileStoreAcitivity) adapter.activity;
            fcAt.setUserSettingStatus(JDFile.SHARED_ROOT_ID, false);

        } else {
            // json was built by FileListAdapter2.deleteFile; the tip dialog shown next is
            // dismissed later by DeleteRefreshRunnable.
            CommonHttpUtils.postJsonTimed("http://jbox.example/s2c/delete.html", json,
                    new DeleteResponseCallback(this, item), BaseActivity.lastActiveTime);
            BaseActivity.showTipDialog(adapter.activity);
        }
    }
}
