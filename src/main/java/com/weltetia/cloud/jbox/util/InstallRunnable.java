/*
 * Runs on the UI thread after a completed download: it closes the progress dialog, sets
 * FileStoreAcitivity.firstRun, and starts an ACTION_VIEW intent on the saved file with the
 * package-archive MIME type so the system installer can open it.
 */
package com.weltetia.cloud.jbox.util;

import android.content.Intent;
import android.net.Uri;

import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;

import java.io.File;

class InstallRunnable implements Runnable {
    final DownloadThread owner;

    InstallRunnable(DownloadThread owner) {
        this.owner = owner;
    }

	@Override
	public void run() {
		ApkDownloader.dismissProgressDialog();
		FileStoreAcitivity.firstRun = true;
		Intent fileIntent = new Intent(Intent.ACTION_VIEW);
		fileIntent.setDataAndType(Uri.fromFile(new File(owner.owner.apkPath)),
				"application/vnd.android.package-archive");
		owner.owner.activity.startActivity(fileIntent);
	}
}
