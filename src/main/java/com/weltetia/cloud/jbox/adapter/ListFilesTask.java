package com.weltetia.cloud.jbox.adapter;

import com.weltetia.cloud.jbox.BaseActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Lists currentDir and sorts it with the adapter's comparator. The result callback is then posted
 * through BaseActivity.postToUi, which hands the listing to the adapter on the UI thread.
 */
class ListFilesTask
  implements Runnable
{
  final UploadSdFileAdapter adapter;
  File[] listed;

  ListFilesTask(UploadSdFileAdapter paramUploadSdFileAdapter)
  {
    this.adapter = paramUploadSdFileAdapter;
  }

  @Override
  public void run()
  {
    try
    {
      // listFiles() returns null for an unreadable directory. The success callback still runs and
      // getCount() gives 0.
      this.listed = this.adapter.currentDir.listFiles();
      if (this.listed != null)
        Arrays.sort(this.listed, this.adapter);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      BaseActivity.postToUi(new ListFailedCallback(this));
      return;
    }
    BaseActivity.postToUi(new ListSuccessCallback(this));
  }
}
