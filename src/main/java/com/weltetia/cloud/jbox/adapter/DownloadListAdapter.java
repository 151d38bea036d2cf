/*
 * Feeds a list view of folders from one of two sources: a list of JDFile items when it is
 * non-null, otherwise a list of path strings. Row views are reused by storing a DownloadListHolder
 * in each view's tag. The first row sits flush left and later rows are indented. Every row gets
 * the folder icon, whichever source it comes from.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

import java.io.File;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter
{
  private Context context;
  /**
   * JDFile rows. When non-null, this list takes precedence over paths in every count, lookup and
   * view.
   */
  private List items;
  private List paths;

  public DownloadListAdapter(Context paramContext, List paramList, List paramList1)
  {
    this.context = paramContext;
    this.items = paramList;
    this.paths = paramList1;
  }

  public void setData(List paramList, List paramList1)
  {
    this.paths = paramList1;
    this.items = paramList;
  }

  @Override
  public int getCount()
  {
    // With items null, the count comes from paths, so at least one of the two lists must be
    // non-null.
    if (this.items != null)
      return this.items.size();
    return this.paths.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    if (this.items != null)
      return this.items.get(paramInt);
    return this.paths.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // This holder is filled only for a freshly inflated view; for a recycled view it is replaced
    // by the one stored in the tag.
    DownloadListHolder localDownloadListHolder = new DownloadListHolder();
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.context).inflate(R.layout.download_list, null);
      localDownloadListHolder.row = ((RelativeLayout)paramView.findViewById(R.id.relativelayout));
      localDownloadListHolder.icon = ((ImageView)paramView.findViewById(R.id.droplist_image));
      localDownloadListHolder.name = ((TextView)paramView.findViewById(R.id.droplist_file_name));
      paramView.setTag(localDownloadListHolder);
    }
    else
    {
      localDownloadListHolder = (DownloadListHolder)paramView.getTag();
    }
    // Padding is reset on every bind because rows are recycled: row 0 has none, and every later
    // row has 20 pixels on the left, e.g. position 2 is inset by 20.
    if (paramInt == 0)
      localDownloadListHolder.row.setPadding(0, 0, 0, 0);
    else
      localDownloadListHolder.row.setPadding(20, 0, 0, 0);
    localDownloadListHolder.icon.setImageResource(R.drawable.common_folder);
    if (this.items != null)
    {
      JDFile localJDFile = (JDFile)this.items.get(paramInt);
      // A root item shows the my_store string instead of its own file name.
      if (localJDFile.isRoot())
        localDownloadListHolder.name.setText(R.string.my_store);
      else
        localDownloadListHolder.name.setText(localJDFile.getFileName());
    }
    else
    {
      File localFile = new File((String)this.paths.get(paramInt));
      // The name of "/" is an empty string, so the filesystem root gets a fixed label instead.
      if (localFile.getAbsolutePath().equals("/"))
        localDownloadListHolder.name.setText("根目录");
      else
        localDownloadListHolder.name.setText(localFile.getName().toString());
    }
    return paramView;
  }
}
