package com.weltetia.cloud.jbox.activity;

import java.util.ArrayList;

/**
 * Hands a prepared list to the adapter, which copies it and redraws through its directory listener.
 */
class SetListRunnable implements Runnable
{
    SetListRunnable(final UploadManagerActivity activity, final ArrayList list)
    {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
	public void run()
    {
        // No notifyDataSetChanged call is made here.
        this.activity.fileAdapter.setFilesFromList(this.list);
    }

    final UploadManagerActivity activity;
    private final ArrayList list;
}
