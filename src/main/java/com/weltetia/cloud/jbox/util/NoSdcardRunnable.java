/*
 * Posted by beginDownload when external storage is not mounted; it shows a short no_sdcard toast,
 * and no download thread is started.
 */
package com.weltetia.cloud.jbox.util;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

class NoSdcardRunnable implements Runnable {
    final ApkDownloader owner;

    NoSdcardRunnable(ApkDownloader owner) {
        this.owner = owner;
    }

	@Override
	public void run() {
		BaseActivity.showShortToast(owner.activity.getString(R.string.no_sdcard));
	}
}
