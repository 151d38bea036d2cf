/*
 * Calls the picture activity's uploadTo with the item given at construction when the thread runs.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;

class UploadPictureThread extends Thread
{
    UploadPictureThread(UploadFromPictureActivity activity, JDFile item)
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

    final UploadFromPictureActivity activity;
    private final JDFile item;
}
