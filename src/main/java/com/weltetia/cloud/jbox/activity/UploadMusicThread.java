/*
 * Calls the music activity's startUpload with the item given at construction when the thread runs.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;

class UploadMusicThread extends Thread
{
    UploadMusicThread(UploadFromMusicActivity activity, JDFile item)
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

    final UploadFromMusicActivity activity;
    private final JDFile item;
}
