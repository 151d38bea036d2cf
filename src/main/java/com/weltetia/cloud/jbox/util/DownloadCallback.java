/*
 * Told when a download's progress dialog is dismissed, whether the download completed, failed or
 * was cancelled.
 */
package com.weltetia.cloud.jbox.util;

public interface DownloadCallback {
	public void onDownloadFinished();
}
