/*
 * Carries one cumulative byte count from the download thread to the UI thread and writes it,
 * formatted by SizeFormatter, into the progress dialog message.
 */
package com.weltetia.cloud.jbox.util;

class ProgressUpdateRunnable implements Runnable {
    final DownloadThread owner;
	private final long bytes;

	ProgressUpdateRunnable(DownloadThread owner, long count) {
        this.owner = owner;
		this.bytes = count;
	}

	@Override
	public void run() {
		// Skips updates still queued after the dialog was dismissed and its field cleared.
		if (ApkDownloader.progressDialog != null) {
			ApkDownloader.progressDialog.setMessage("已下载 : " + SizeFormatter.formatSize(bytes));
		}
	}
}
