/*
 * Calls the video activity's uploadTo with the item given at construction when the thread runs.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;

class UploadVideoThread extends Thread
{
    UploadVideoThread(UploadFromVideoActivity activity, JDFile item)
    {
        super();
        this.activity = activity;
        this.item = item;
    }

    @Override
	public void run()
    {
    	activity.uploadTo(item);
    }
    
    final UploadFromVideoActivity activity;
    private final JDFile item;
}
