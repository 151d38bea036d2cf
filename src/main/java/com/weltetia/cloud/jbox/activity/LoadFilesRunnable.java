/*
 * Runs the files activity's SD card scan on whatever thread executes this runnable, with no result
 * of its own.
 */
package com.weltetia.cloud.jbox.activity;

class LoadFilesRunnable implements Runnable
{
    LoadFilesRunnable(final UploadFromFilesActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void run()
    {
        this.activity.scanSdCard();
    }

    final UploadFromFilesActivity activity;
}
