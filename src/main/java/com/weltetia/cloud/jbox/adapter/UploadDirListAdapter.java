/*
 * Collects folder entries from HTTP responses into a ListView shown by an UploadChooseDirDialog.
 * Each response's "list" array is turned into JDFile items and appended, and this class's
 * notifyDataSetChanged sorts them by natural order before the view refreshes. A row shows a folder
 * icon and name, a radio button marking the selected file and, for folders with subfolders, an
 * arrow whose click moves the dialog into that folder. setDirView must be called before any load
 * finishes, since both load callbacks write to the dialog's empty layout.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.view.UploadChooseDirDialog;

import java.util.ArrayList;
import java.util.Collections;

public class UploadDirListAdapter extends PagedListAdapter2
{
    private BaseActivity activity5;
    /**
     * Dialog whose empty layout, history and navigation this adapter drives; it stays null until
     * setDirView runs.
     */
    UploadChooseDirDialog dirView;
    /**
     * Loaded entries, re-sorted on each notifyDataSetChanged. reset clears this list in place
     * rather than replacing it.
     */
    private ArrayList items = new ArrayList();
    private ListView listView5;
    /**
     * Entry that gets a checked radio button and is scrolled to; reset sets it back to null.
     */
    private JDFile selectedFile;

    public UploadDirListAdapter(BaseActivity paramBaseActivity, ListView paramListView, String paramString, HttpResponse paramHttpResponse)
    {
        super(paramBaseActivity, paramListView, paramString, paramHttpResponse);
        this.activity5 = paramBaseActivity;
        this.listView5 = paramListView;
    }

    // Position of the item whose name matches the selected file, or -1.
    private int findSelectedPosition()
    {
        if (this.selectedFile == null)
        {
            Logger.log("UploadChooseDirListAdapter", "selectFile is null and return ;");
            return -1;
        }
        if ((this.items != null) && (!this.items.isEmpty()))
        {
            for (int i = 0; i < this.items.size(); i++)
            {
                // Matching is by file name, so the first entry with the same name wins, whereas
                // getView checks the radio button with equals.
                if (this.selectedFile.getFileName().equals(((JDFile)this.items.get(i)).getFileName()))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public int getRealCount()
    {
        return getCount();
    }

    public JDFile getItemAt(int paramInt)
    {
        return (JDFile)this.items.get(paramInt);
    }

    @Override
    public void onLoadError(int paramInt, String paramString)
    {
        // A failed page keeps the items already loaded. The empty view shows only when none exist.
        if (this.items.size() < 1)
            this.dirView.emptyLayout.setVisibility(View.VISIBLE);
        else
            this.dirView.emptyLayout.setVisibility(View.GONE);
    }

    public void setSelectedFile(JDFile paramJDFile)
    {
        this.selectedFile = paramJDFile;
    }

    @Override
    public void onDataLoaded(HttpResponse paramHttpResponse)
    {
        Logger.log("UploadChooseDirListAdapter", "onLoadNextDataSuccess");
        // Entries are appended, not replaced, so successive responses accumulate until reset. A
        // missing "list" array adds nothing but still updates the empty view and refreshes.
        JsonArray localJsonArray = paramHttpResponse.getJsonArray("list");
        if (localJsonArray != null)
        {
            for (int i = 0; i < localJsonArray.length(); i++)
            {
                JDFile localJDFile = new JDFile(localJsonArray.getJsonObject(i));
                this.items.add(localJDFile);
            }
        }
        else
        {
            Logger.d("UploadChooseDirListAdapter", "onLoadNextDataSuccess result is null!");
        }
        if (this.items.size() < 1)
            this.dirView.emptyLayout.setVisibility(View.VISIBLE);
        else
            this.dirView.emptyLayout.setVisibility(View.GONE);
        // The override sorts items first, so positions can shift after every load.
        notifyDataSetChanged();
    }

    public void setDirView(UploadChooseDirDialog paramUploadChooseDirDialog)
    {
        this.dirView = paramUploadChooseDirDialog;
    }

    public void setListSelection()
    {
        int i = findSelectedPosition();
        // Nothing scrolls when there is no selection or no name match; the position is still
        // logged.
        if ((this.listView5 != null) && (i != -1))
            this.listView5.setSelection(i);
        Logger.log("UploadChooseDirListAdapter", "setListSelection position = " + i);
    }

    @Override
    public void setParams(HttpResponse paramHttpResponse)
    {
        super.setParams(paramHttpResponse);
    }

    @Override
    public ArrayList getItems()
    {
        return this.items;
    }

    @Override
    public void reset()
    {
        super.reset();
        // Clearing after super.reset drops the old entries and the selection together; the empty
        // view is left as it was.
        this.items.clear();
        this.selectedFile = null;
    }

    @Override
    public int getCount()
    {
        if (this.items == null)
            return -1;
        return this.items.size();
    }

    @Override
    public Object getItem(int paramInt)
    {
        return getItemAt(paramInt);
    }

    @Override
    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        // A new row is inflated on every call and the recycled view is ignored, so no holder is
        // kept.
        View localView = activity5.getLayoutInflater().inflate(R.layout.upload_choose_dir_item, null);
        ImageView localIconView = (ImageView)localView.findViewById(R.id.dir_list_item_image);
        TextView localTextView = (TextView)localView.findViewById(R.id.dir_list_item_name);
        ImageView localImageView = (ImageView)localView.findViewById(R.id.sub_list);
        RadioButton localRadioButton = (RadioButton)localView.findViewById(R.id.dir_list_item_radio_button);
        JDFile localJDFile = getItemAt(paramInt);
        // The sub-folder arrow shows only for folders that have subfolders. INVISIBLE keeps its
        // space, and non-folders keep the inflated visibility.
        if ((localJDFile != null) && (localJDFile.isFolder()))
        {
            if (localJDFile.isHasDir())
                localImageView.setVisibility(View.VISIBLE);
            else
                localImageView.setVisibility(View.INVISIBLE);
        }
        // Every row's arrow gets a listener; DirClickListener itself ignores non-folders.
        localImageView.setOnClickListener(new DirClickListener(this, localJDFile));
        // The radio check uses JDFile.equals, not the name match in findSelectedPosition, so the
        // two can disagree.
        if ((this.selectedFile != null) && (this.selectedFile.equals(localJDFile)))
            localRadioButton.setChecked(true);
        else
            localRadioButton.setChecked(false);
        // The radio button only shows state, so taps on it do not toggle it.
        localRadioButton.setClickable(false);
        localIconView.setImageResource(localJDFile.getFolderIcon());
        if (localJDFile.isHighlight())
        {
            // Highlighted items are red.
            localTextView.setTextColor(Color.RED);
            localTextView.getPaint().setFakeBoldText(true);
        }
        else
        {
            localTextView.setTextColor(Color.BLACK);
            localTextView.getPaint().setFakeBoldText(false);
        }
        localTextView.setText(localJDFile.getFileName());
        return localView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Sorting here covers every refresh, including the one from onDataLoaded, before observers
        // re-read positions.
        Collections.sort(this.items);
        super.notifyDataSetChanged();
    }
}
