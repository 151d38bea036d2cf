/*
 * Background worker that fetches the package for its owner's type over HTTP and streams it into
 * owner.apkPath. It picks the URL by type, attaches the dismiss listener to the shared progress
 * dialog, then copies the body in reads of up to 4096 bytes, checking owner.cancelled before each
 * write and posting a progress update after it. Exceptions are logged only when Logger is enabled;
 * afterwards owner.completed decides whether InstallRunnable or DownloadFailureRunnable is posted
 * to the UI thread.
 */
package com.weltetia.cloud.jbox.util;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
    final ApkDownloader owner;

    DownloadThread(ApkDownloader owner) {
        this.owner = owner;
    }

	@Override
	public void run() {
		FileOutputStream fos = null;

		// Types 3 and 5 read the static URLs at this point, so setUrl calls made before the thread
		// runs take effect; unknown types keep defaultApkUrl.
		String defaultApkUrl = ApkDownloader.defaultApkUrl;
		if (owner.type == 1) {
			defaultApkUrl = "http://gw.music.acme.example/client_mobileUpgrade.action?c.appType=1&c.platformId=2&c.appId=1";
		} else if (owner.type == 4) {
			defaultApkUrl = "http://gw.music.acme.example/client_mobileUpgrade.action?c.appType=2&c.platformId=2&c.appId=1";
		} else if (owner.type == 2) {
			defaultApkUrl = "http://union.m.acme.example/download/go.action?to=http%3A%2F%2Fapp.acme.example%2Fdownload%2Fandroid%2Facme.apk&client=android&unionId=UNION_ID&key=DOWNLOAD_KEY";
		} else if (owner.type == 3) {
			defaultApkUrl = ApkDownloader.jboxApkUrl;
		} else if (owner.type == 5) {
			defaultApkUrl = ApkDownloader.defaultApkUrl;
		}

		// From here on, dismissing the dialog by the cancel button or by either result runnable
		// sets owner.cancelled.
		ApkDownloader.progressDialog.setOnDismissListener(new DownloadDismissListener(this));

		HttpURLConnection conn = null;

		try {
			conn = NetUtils.openConnection(new URL(defaultApkUrl));
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			InputStream input = conn.getInputStream();
			BufferedInputStream inputStream = new BufferedInputStream(input);
			if (inputStream != null) {
				File apkFile = new File(owner.apkPath);
				apkFile.createNewFile();
				fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				int len = -1;
				long count = 0L;
				while ((len = inputStream.read(buf)) != -1) {
					// On cancel the partial file is flushed and closed and the method returns, so
					// the connection is still closed in finally but neither result runnable is
					// posted.
					if (owner.cancelled) {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
						return;
					}
					fos.write(buf, 0, len);
					count += len;
					// The count is cumulative: after three full reads it is 12288 bytes, which the
					// dialog then shows.
					owner.activity.runOnUiThread(new ProgressUpdateRunnable(this, count));
				}
				// completed becomes true only when the stream ended without a cancel; an exception
				// leaves it false and leads to the failure path.
				if (!owner.cancelled) {
					owner.completed = true;
					owner.completed = true;
				}
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			if (Logger.enabled) {
				Logger.log(ApkDownloader.logTag, "Exception url ->" + defaultApkUrl);
				e.printStackTrace();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (owner.completed) {
			BaseActivity.postToUi(new InstallRunnable(this));
		} else {
			BaseActivity.postToUi(new DownloadFailureRunnable(this));
		}
	}

}
