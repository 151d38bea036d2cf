/*
 * Calls the files activity's startUpload with the item given at construction when the thread runs.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;

class UploadFilesThread extends Thread
{
    UploadFilesThread(UploadFromFilesActivity activity, JDFile item)
    {
        super();
        this.activity = activity;
        this.item = item;
    }

    @Override
	public void run()
    {
    	activity.startUpload(item);
    }

    final UploadFromFilesActivity activity;
    private final JDFile item;
}
