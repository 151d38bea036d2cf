/*
 * Scrolls the folder path bar sideways by the path view's current width minus an offset fixed at
 * construction.
 */
package com.weltetia.cloud.jbox.activity;

class ScrollRunnable implements Runnable
{
    ScrollRunnable(final UploadManagerActivity activity, final int scrollOffset)
    {
        super();
        this.activity = activity;
        this.scrollOffset = scrollOffset;
    }

    @Override
	public void run()
    {
        // The width is read when the runnable runs; a width of 300 with an offset of 100 scrolls
        // by 200.
        final int folderPathWidth = this.activity.folderPath.getWidth();
        this.activity.folderPathScroll.scrollBy(folderPathWidth - this.scrollOffset, 0);
    }

    final UploadManagerActivity activity;
    private final int scrollOffset;
}
