/*
 * Calls the all-files activity's startUpload with the item given at construction when the thread
 * runs.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;

class UploadFromAllThread extends Thread
{
    UploadFromAllThread(final UploadFromAllActivity activity, final JDFile item)
    {
        super();
        this.activity = activity;
        this.item = item;
    }

    @Override
	public void run()
    {
        this.activity.startUpload(this.item);
    }

    final UploadFromAllActivity activity;
    private final JDFile item;
}
