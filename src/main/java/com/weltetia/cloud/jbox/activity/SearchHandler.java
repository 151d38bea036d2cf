/*
 * Message handler for SearchableActivity that drives opening a search result. Message 101 updates
 * the progress dialog with a JDFile's downloaded size, and 102 finishes the pending download and
 * offers apps to view the local file. Message 100 reports a failed open, and 1111 focuses the
 * search box and refreshes suggestions. Progress and completion apply only when the message's file
 * id matches pendingFile, so messages for other files are ignored.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.InputMethodUtil;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.util.SizeFormatter;

class SearchHandler extends Handler {
    final SearchableActivity activity;

    SearchHandler(SearchableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                long length;
                JDFile downloadTask = (JDFile) msg.obj;
                if (activity.progressBar != null && activity.pendingFile != null && activity.pendingFile.getFileId().longValue() == downloadTask.getFileId().longValue()) {
                    length = downloadTask.getDownloadedLength();
                    // A zero-length file counts as 100 percent, which avoids dividing by zero;
                    // otherwise 512 of 2048 bytes gives 100*512/2048 = 25.
                    int percent = downloadTask.getFileLength() == 0 ? 100 : (int) (100L * length / downloadTask.getFileLength());
                    activity.progressBar.setProgress(percent);
                    activity.remainView.setText("正在加载 (" + SizeFormatter.formatSize(length) + "/"
                            + SizeFormatter.formatSize(activity.pendingFile.getFileLength().longValue()) + ")");
                }
                break;
            case 102:
                JDFile taskFile = (JDFile) msg.obj;
                if (activity.pendingFile != null && activity.pendingFile.getFileId().longValue() == taskFile.getFileId().longValue()) {
                    // Clearing pendingFile and progressBar turns any later progress message for
                    // this file into a no-op.
                    activity.pendingFile = null;
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    if (activity.progressBar != null) {
                        activity.progressBar = null;
                    }
                    // The file is marked checked and the list is refreshed before the viewer
                    // opens.
                    taskFile.setChecked(true);
                    activity.searchTask.notifyDataSetChanged();
                    Intent intent = new Intent();
                    // The MIME type comes from the file name, so the chooser lists apps for that
                    // type.
                    intent.setDataAndType(Uri.fromFile(taskFile.getLocalFile()), MimeUtil.getMimeType(taskFile.getFileName()));
                    intent.setAction(Intent.ACTION_VIEW);
                    activity.startActivity(Intent.createChooser(intent, null));
                }
                break;
            case 100:
                JDFile errorTask = (JDFile) msg.obj;
                Toast.makeText(activity, errorTask.getFileName() + activity.getString(R.string.error_open_file), Toast.LENGTH_SHORT).show();
                break;
            case 1111:
                InputMethodUtil.showSoftInput(activity, activity.searchInput);
                activity.searchInput.requestFocus();
                // Suggestions reload with the current input, trimmed of surrounding spaces.
                activity.memoryAdapter.reload(activity.searchInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}
