/*
 * Lists local files and tracks which ones are checked. setCurrentDir falls back to external
 * storage when the target is missing and fires onDirectoryChanged. It then runs a ListFilesTask
 * through DeviceRegister.execute, whose posted callback stores the sorted listing in files and
 * fires onFilesLoaded. loadFiles shows the writable storage roots themselves as rows when there
 * are several. The selection lives in selectedFiles, shared with FileCheckListener, and the
 * methods here that change it, like that listener, report the whole list to the selection
 * listener. The adapter is its own Comparator, ordering directories before files.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.UploadManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DateUtils;
import com.weltetia.cloud.jbox.util.DeviceRegister;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class UploadSdFileAdapter extends BaseAdapter
  implements Comparator
{
  private BaseActivity activity;
  /**
   * Directory last set by setCurrentDir, read by ListFilesTask and both of its callbacks; it is
   * null until then.
   */
  File currentDir;
  DirectoryListener directoryListener;
  /**
   * Rows shown. It is null until something loads and can become null again when a listing returns
   * null; getCount then gives 0.
   */
  File[] files;
  SelectionListener2 selectionListener;
  /**
   * Selected files in insertion order. It is handed out by reference to listeners and by
   * getSelectedFiles.
   */
  ArrayList selectedFiles;

  public UploadSdFileAdapter(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
    this.selectedFiles = new ArrayList();
  }

  // Directories first, then case-insensitive by path; nulls last.
  public int compareFiles(File paramFile1, File paramFile2)
  {
    // Worked cases: (null, x) keeps 1; (dir, file) gives -1; (file, dir) passes neither test and
    // keeps 1; two dirs or two files compare paths ignoring case, e.g. "/a/B" before "/a/c".
    int i = 1;
    if (paramFile1 != null)
    {
      if (paramFile2 == null)
        i = -1;
      else if (paramFile1.isDirectory() && !paramFile2.isDirectory())
        i = -1;
      else if (!paramFile2.isDirectory() || paramFile1.isDirectory())
        i = paramFile1.getPath().compareToIgnoreCase(paramFile2.getPath());
    }
    return i;
  }

  public File getFileAt(int paramInt)
  {
    // Returns null only when files is null; an out-of-range position still throws.
    if (this.files == null)
      return null;
    return this.files[paramInt];
  }

  public void selectAll()
  {
    // With no files listed, this returns without notifying the listener.
    if ((this.files == null) || (this.files.length < 1))
      return;
    // Files already selected are skipped, so repeated calls add no duplicates, and selections kept
    // from other directories stay.
    for (File localFile : this.files)
    {
      if (!this.selectedFiles.contains(localFile))
        this.selectedFiles.add(localFile);
    }
    if (this.selectionListener != null)
      this.selectionListener.onSelectionChanged(this.selectedFiles);
  }

  public void setDirectoryListener(DirectoryListener paramDirectoryListener)
  {
    this.directoryListener = paramDirectoryListener;
  }

  public void setSelectionListener(SelectionListener2 paramSelectionListener)
  {
    this.selectionListener = paramSelectionListener;
  }

  public void setCurrentDir(File paramFile)
  {
    // A null or missing directory falls back to external storage, and only then is a path item
    // added to the activity's folderPath. The cast requires the activity to be an
    // UploadManagerActivity.
    if ((paramFile != null) && (paramFile.exists()))
    {
      this.currentDir = paramFile;
    }
    else
    {
      this.currentDir = FileUtils.getExternalStorageDir();
      ((UploadManagerActivity)this.activity).folderPath.addPathItem(this.currentDir.getPath(), this.currentDir.getName(), true, false);
    }
    // Listeners hear of the change before the listing starts, so files still holds the previous
    // listing until the success callback replaces it.
    if (this.directoryListener != null)
      this.directoryListener.onDirectoryChanged(this.currentDir);
    DeviceRegister.execute(new ListFilesTask(this));
  }

  public void setFilesFromList(ArrayList paramArrayList)
  {
    // Starting from an empty array gives toArray a typed target and makes an empty or null list
    // show 0 rows. The list's order is kept, unlike in setFiles.
    this.files = new File[0];
    if ((paramArrayList != null) && (paramArrayList.size() > 0))
      this.files = ((File[])paramArrayList.toArray(this.files));
    if (this.directoryListener != null)
      this.directoryListener.onFilesLoaded(null);
  }

  public void setFiles(File[] paramArrayOfFile)
  {
    this.files = new File[0];
    if (paramArrayOfFile != null)
    {
      // Sorts the caller's array in place and keeps that same array as the rows.
      Arrays.sort(paramArrayOfFile, this);
      this.files = paramArrayOfFile;
    }
    if (this.directoryListener != null)
      this.directoryListener.onFilesLoaded(null);
  }

  public void clearSelection()
  {
    // With no files listed, this returns before clearing, so an earlier selection stays and no
    // listener fires.
    if ((this.files == null) || (this.files.length < 1))
      return;
    this.selectedFiles.clear();
    if (this.selectionListener != null)
      this.selectionListener.onSelectionChanged(this.selectedFiles);
  }

  public boolean isSelected(File paramFile)
  {
    return (this.selectedFiles != null) && (this.selectedFiles.contains(paramFile));
  }

  public void removeMissingSelection()
  {
    // Removing at i and stepping i back re-checks the element that slid into that slot; e.g. with
    // [a, gone, b], i returns to 0 after the removal, then advances to 1 and tests b.
    for (int i = 0; i < this.selectedFiles.size(); i++)
    {
      File localFile = (File)this.selectedFiles.get(i);
      if ((localFile == null) || (!localFile.exists()))
      {
        this.selectedFiles.remove(i);
        i--;
      }
    }
    // The listener is called even when nothing was removed.
    if (this.selectionListener != null)
      this.selectionListener.onSelectionChanged(this.selectedFiles);
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareFiles((File)paramObject1, (File)paramObject2);
  }

  public void loadFiles()
  {
    int i = FileUtils.listWritableDirs().size();
    Logger.d("UploadSDFileAdapter", "initFiles() size=" + i);
    // No writable dirs falls back to external storage, and one opens it directly. Several become
    // the rows themselves, e.g. two dirs give a two-row list with currentDir unchanged and no
    // listing task.
    if (i <= 0)
    {
      setCurrentDir(FileUtils.getExternalStorageDir());
    }
    else if (i == 1)
    {
      setCurrentDir((File)FileUtils.listWritableDirs().get(0));
    }
    else
    {
      this.files = null;
      this.files = new File[0];
      this.files = ((File[])FileUtils.listWritableDirs().toArray(this.files));
      if (this.directoryListener != null)
        this.directoryListener.onFilesLoaded(null);
    }
  }

  public void clearFiles()
  {
    // Leaves no rows without calling either listener or notifyDataSetChanged.
    this.files = new File[0];
  }

  public ArrayList getSelectedFiles()
  {
    // Returns the live list, so changes the caller makes alter the adapter's selection without any
    // notification.
    return this.selectedFiles;
  }

  @Override
  public int getCount()
  {
    if (this.files == null)
      return 0;
    return this.files.length;
  }

  @Override
  public Object getItem(int paramInt)
  {
    return getFileAt(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    UploadSdItemHolder localUploadSdItemHolder;
    if (paramView == null)
    {
      paramView = this.activity.getLayoutInflater().inflate(R.layout.upload_sd_item, null);
      localUploadSdItemHolder = new UploadSdItemHolder();
      localUploadSdItemHolder.icon = ((ImageView)paramView.findViewById(R.id.file_list_item_image));
      localUploadSdItemHolder.name = ((TextView)paramView.findViewById(R.id.file_list_item_name));
      localUploadSdItemHolder.createTime = ((TextView)paramView.findViewById(R.id.file_list_item_create_time));
      localUploadSdItemHolder.size = ((TextView)paramView.findViewById(R.id.file_list_item_size));
      localUploadSdItemHolder.content = paramView.findViewById(R.id.file_list_item_file_content);
      localUploadSdItemHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.file_list_item_check_box));
      localUploadSdItemHolder.checkBox.setChecked(false);
      paramView.setTag(localUploadSdItemHolder);
    }
    else
    {
      localUploadSdItemHolder = (UploadSdItemHolder)paramView.getTag();
    }
    ((RelativeLayout.LayoutParams)localUploadSdItemHolder.name.getLayoutParams()).addRule(13, 0);
    File localFile = getFileAt(paramInt);
    // Folders hide date and size but keep a visible check box. Files get an icon chosen by name,
    // the modification date and the formatted length.
    if (localFile.isDirectory())
    {
      localUploadSdItemHolder.checkBox.setVisibility(View.VISIBLE);
      ((ViewGroup.MarginLayoutParams)localUploadSdItemHolder.icon.getLayoutParams()).leftMargin = 10;
      localUploadSdItemHolder.icon.setImageResource(R.drawable.common_folder);
      localUploadSdItemHolder.createTime.setText("");
      localUploadSdItemHolder.size.setText("");
      localUploadSdItemHolder.createTime.setVisibility(View.GONE);
      localUploadSdItemHolder.size.setVisibility(View.GONE);
    }
    else
    {
      localUploadSdItemHolder.checkBox.setVisibility(View.VISIBLE);
      ((ViewGroup.MarginLayoutParams)localUploadSdItemHolder.icon.getLayoutParams()).leftMargin = 0;
      localUploadSdItemHolder.icon.setImageResource(JDFile.getIconRes(localFile.getName()));
      localUploadSdItemHolder.content.setVisibility(View.VISIBLE);
      localUploadSdItemHolder.createTime.setText(DateUtils.formatDate(new Date(localFile.lastModified())));
      localUploadSdItemHolder.size.setText(SizeFormatter.formatSize(localFile.length()));
      localUploadSdItemHolder.createTime.setVisibility(View.VISIBLE);
      localUploadSdItemHolder.size.setVisibility(View.VISIBLE);
    }
    // The check state is reset from selectedFiles on every bind, since a recycled box keeps its
    // old state.
    if (this.selectedFiles.contains(localFile))
      localUploadSdItemHolder.checkBox.setChecked(true);
    else
      localUploadSdItemHolder.checkBox.setChecked(false);
    // A new listener on each bind ties the box to the file now shown in this row.
    localUploadSdItemHolder.checkBox.setOnClickListener(new FileCheckListener(this, localFile));
    localUploadSdItemHolder.name.setTextColor(Color.BLACK);
    localUploadSdItemHolder.name.setText(localFile.getName());
    Logger.log("UploadSDFileAdapter", "file path = " + localFile.getPath());
    return paramView;
  }
}
