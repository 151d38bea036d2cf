/*
 * Receives a single file shared by another app through ACTION_SEND and queues it for upload.
 * onCreate turns the stream extra into a local path, read directly from a file URI or from the
 * DATA column of a content URI, and drops any path inside this app's own data directory. An empty
 * path ends the activity with a toast. Without a cookie, the handler gets message 1 after one
 * second; otherwise the folder dialog opens at once. uploadSharedFile saves the single entry, but
 * only while the tip dialog is showing.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.view.UploadChooseDirDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @description 接收分享过来的文件并上传
 *
 */


public class UploadShareFileActivity extends BaseActivity {

    JDFile transferManager = JDFile.createRootFolder();
    private UploadChooseDirDialog uploadDialog;
    /**
     * Empty means nothing usable was shared. onCreate tests only its length, so it is never left
     * null.
     */
    private String sharedFilePath = "";
    BaseActivity activity;
    private Handler waitHandler = new UploadShareFileHandler(this);

    final void showUploadDialog() {
        JDFile jdFile = JDFile.createRootFolder();
        uploadDialog = new UploadChooseDirDialog(this, jdFile);
        uploadDialog.setCallback(new UploadShareFileListener(this));
        uploadDialog.setOnDismissListener(new UploadShareFileDismissListener(this));
        uploadDialog.show();
    }

    final void uploadSharedFile() {
        ArrayList<JDFile> list = new ArrayList<JDFile>();
        // The parent id comes from transferManager's root, not from the JDFile given to the
        // dialog.
        list.add(JDFile.fromLocalFile(sharedFilePath, transferManager.getFileId()));
        if (isTipDialogShowing(this)) {
            //将整个文件列表放入待上传列表
            HttpTransmissionService.saveTransmissionList(list);
            handleAddTaskResult(true);
            Logger.debug("UploadShareFileActivity", "mPendingUploadFiles == " + list.size());
            dismissTipDialog(this);
        }
    }

    /**
     * Compares canonical paths, so links and ".." segments are resolved before the test. The
     * separator is appended so that a sibling such as the data dir's path followed by "2" doesn't
     * match the prefix. If either path can't be resolved, the answer is true, and onCreate drops
     * the path.
     */
    private boolean isInAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 8964, RESULT_OK (-1) posts the upload runnable to the UI thread, and any
        // other result ends the activity.
        if (8964 == requestCode) {
            if (-1 == resultCode) {
                UploadShareFileRunnable uploadRunnable = new UploadShareFileRunnable(this);
                postToUi(uploadRunnable);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();

        activity = this;

        // Other actions, or a missing stream extra, leave the path empty and end in the toast
        // below.
        if (Intent.ACTION_SEND.equals(action)) {
            if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                try {
                    Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                    if (uri.toString().startsWith("file://")) {
                        sharedFilePath = uri.getPath();
                    } else if (uri.toString().startsWith("content://")) {
                        Cursor c = getContentResolver().query(uri, null, null, null, null);
                        if (c != null) {
                            c.moveToFirst();

                            final int column = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            String filepath = c.getString(column);
                            // A null DATA value is stored as empty, so the length test below
                            // treats it as nothing shared.
                            sharedFilePath = filepath != null ? filepath : "";
                            c.close();
                        }
                    }
                    if (sharedFilePath != null && sharedFilePath.length() > 0
                            && isInAppDataDir(sharedFilePath)) {
                        sharedFilePath = "";
                    }
                } catch (Exception e) {
                    // Any failure while resolving, such as a null URI, is only logged, and the
                    // length check below then decides what happens.
                    Logger.error("UploadShareFileActivity", e.toString());
                }
            }
        }

        if (sharedFilePath.length() == 0) {
            String msg = getResources().getString(R.string.upload_unselect_msg);
            showShortToast(msg);
            finish();
        } else if (CommonHttpUtils.getCookie().length() == 0) {
            // The dialog is not shown yet; message 1 reaches the handler one second later.
            waitHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            showUploadDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
