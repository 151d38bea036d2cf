/*
 * Posted to the UI thread when a download did not complete: it closes the progress dialog, sets
 * the shared firstRun flag on FileStoreAcitivity, and shows a long toast whose text depends on the
 * owner's type, with a generic message for type 5 and unknown types.
 */
package com.weltetia.cloud.jbox.util;

import android.widget.Toast;

import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;

class DownloadFailureRunnable implements Runnable {
    final DownloadThread owner;

    DownloadFailureRunnable(DownloadThread owner) {
        this.owner = owner;
    }

	@Override
	public void run() {
		ApkDownloader.dismissProgressDialog();
		FileStoreAcitivity.firstRun = true;
		String mesage = owner.owner.type == 1 ? "AcmeLeBook客户端下载失败"
				: owner.owner.type == 4 ? "AcmeAcmeMusic客户端下载失败"
						: owner.owner.type == 2 ? "Acme商城客户端下载失败"
								: owner.owner.type == 3 ? "Acme云盘客户端下载失败"
										: "客户端下载失败";
		Toast.makeText(owner.owner.activity, mesage, Toast.LENGTH_LONG).show();
	}
}
