/*
 * Posted after a listing completes. It stores the listed array in the adapter's files, which may
 * be null, then fires onFilesLoaded for currentDir.
 */
package com.weltetia.cloud.jbox.adapter;

class ListSuccessCallback
  implements Runnable
{
  final ListFilesTask task;

  ListSuccessCallback(ListFilesTask paramListFilesTask)
  {
    this.task = paramListFilesTask;
  }

  @Override
  public void run()
  {
    this.task.adapter.files = this.task.listed;
    if (this.task.adapter.directoryListener != null)
      this.task.adapter.directoryListener.onFilesLoaded(this.task.adapter.currentDir);
  }
}
