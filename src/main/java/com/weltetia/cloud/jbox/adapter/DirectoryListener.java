/*
 * Callbacks fired when a file adapter's directory changes and when its listing loads or fails.
 */
package com.weltetia.cloud.jbox.adapter;

import java.io.File;

public abstract interface DirectoryListener
{
    public abstract void onDirectoryChanged(File paramFile);

    public abstract void onFilesLoaded(File paramFile);

    public abstract void onLoadFailed(File paramFile);
}
