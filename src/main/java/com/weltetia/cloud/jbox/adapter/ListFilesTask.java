package com.weltetia.cloud.jbox.adapter;

import com.weltetia.cloud.jbox.BaseActivity;

import java.util.Arrays;

/**
 * Lists currentDir and sorts it with the adapter's comparator. The result callback is then posted
 * through BaseActivity.postToUi.
 */
class ListFilesTask
  implements Runnable
{
  final UploadSdFileAdapter adapter;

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
      this.adapter.files = this.adapter.currentDir.listFiles();
      if (this.adapter.files != null)
        Arrays.sort(this.adapter.files, this.adapter);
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
