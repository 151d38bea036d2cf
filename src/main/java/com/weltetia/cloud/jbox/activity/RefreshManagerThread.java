/*
 * Re-runs the document scan on its own thread and dismisses the tip dialog afterward, the same two
 * steps LoadManagerThread takes.
 */
package com.weltetia.cloud.jbox.activity;

class RefreshManagerThread extends Thread
{
    RefreshManagerThread(final UploadManagerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void run()
    {
        this.activity.scanDocuments();
        UploadManagerActivity.dismissTipDialog(this.activity);
    }

    final UploadManagerActivity activity;
}
