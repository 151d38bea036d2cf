/*
 * Posted when a directory listing throws. It tells the adapter's directory listener, if any, that
 * loading currentDir failed.
 */
package com.weltetia.cloud.jbox.adapter;

class ListFailedCallback
  implements Runnable
{
  final ListFilesTask task;

  ListFailedCallback(ListFilesTask paramListFilesTask)
  {
    this.task = paramListFilesTask;
  }

  @Override
  public void run()
  {
    if (this.task.adapter.directoryListener != null)
      this.task.adapter.directoryListener.onLoadFailed(this.task.adapter.currentDir);
  }
}
