/*
 * Lists the entries of one local directory as JDFile items and shows them as list rows or grid
 * cells, depending on mode. loadDirectory scans a directory, rebuilds the item list and notifies
 * the view, and getView then binds each position through a cached view holder. In list mode each
 * row has a menu button that reveals a per-row action menu. The most recently opened menu is kept
 * in openMenu, which the menu listeners share. The menu's delete action leads through a
 * confirmation dialog to ConfirmDeleteClickListener, which deletes the path and calls
 * loadDirectory again on currentDir.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.DateUtils;
import com.weltetia.cloud.jbox.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FileListAdapter extends BaseAdapter {
    
    private BaseActivity activity;
    /**
     * 0 selects list rows; any other value selects grid cells (see getView).
     */
    private int           mode  = 0;
    /**
     * JDFile entries of the current directory. loadDirectory clears and refills it, and getItems
     * hands out this same list object.
     */
    private ArrayList     items = null;
    /**
     * Menu of the row most recently opened by ShowMenuClickListener. It is package-visible so the
     * listeners and hideOpenMenu can read and replace it.
     */
    LinearLayout          openMenu;
    /**
     * Stays null until loadDirectory is first called. ConfirmDeleteClickListener reloads this
     * directory after a deletion.
     */
    File                  currentDir;
    
    public FileListAdapter(BaseActivity activity, JDFile currentDir) {
    
        this.activity = activity;
        items = new ArrayList();
    }
    
    /**
     * Binds one list row, reusing the recycled view passed in (the parameter named View) when
     * there is one. A new row is inflated once, and its child views are cached in a ListItemHolder
     * set as the tag, so later reuse skips the findViewById lookups.
     */
    private View bindListItem(final int position, View View, final ViewGroup parent) {
    
        if (View == null) {
            View = activity.getLayoutInflater().inflate(R.layout.file_store_item, null);
            ListItemHolder holder = new ListItemHolder();
            holder.downloadedIcon = (ImageView) View.findViewById(R.id.file_list_item_image_isdown);
            holder.menuLayout = (LinearLayout) View.findViewById(R.id.file_control_menu);
            holder.icon = (ImageView) View.findViewById(R.id.file_list_item_image);
            holder.nameView = (TextView) View.findViewById(R.id.file_list_item_name);
            holder.createTimeView = (TextView) View.findViewById(R.id.file_list_item_create_time);
            holder.sizeView = (TextView) View.findViewById(R.id.file_list_item_size);
            holder.contentLayout = (LinearLayout) View.findViewById(R.id.file_list_item_file_content);
            holder.checkBox = (CheckBox) View.findViewById(R.id.file_list_item_check_box);
            holder.menuButton = (ImageView) View.findViewById(R.id.file_list_item_menu);
            View.setTag(holder);
        }
        ListItemHolder holder = (ListItemHolder) View.getTag();
        // A recycled row may have shown another item, so the checkbox is reset to unchecked and
        // hidden and the menu button is made visible on every bind.
        holder.checkBox.setChecked(false);
        // Requires position in 0..getCount()-1, because getItemInfo returns null outside that
        // range.
        final JDFile info = getItemInfo(position);
        if (View.GONE != holder.checkBox.getVisibility()) {
            holder.checkBox.setVisibility(View.GONE);
        }
        if (holder.menuButton.getVisibility() != View.VISIBLE) {
            holder.menuButton.setVisibility(View.VISIBLE);
        }
        // Type 1 marks a directory, as set by loadDirectory, and gets the folder icon with the
        // date and size block hidden. Every other type is drawn as a file, with that block made
        // visible again in case the recycled row last showed a folder.
        switch (info.getType()) {
        case 1:
            holder.contentLayout.setVisibility(View.GONE);
            holder.icon.setImageResource(info.getFolderIcon());
            break;
        default:
            holder.createTimeView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(info.getIcon());
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.createTimeView.setText(info.getCreateTime());
            // A null or -1 length is treated as unknown, and the size text is not set.
            if (info.getFileLength() != null && -1 != info.getFileLength()) {
                holder.sizeView.setText(info.getFormattedSize());
            }
            break;
        }
        // The row's menu is reconfigured for this item: the left slot is hidden and the right slot
        // becomes the delete action. New listeners are created on each bind, so they capture the
        // item now bound instead of one from an earlier use of the recycled row.
        final LinearLayout menu = holder.menuLayout;
        ((RelativeLayout) menu.findViewById(R.id.menu_left_rl)).setVisibility(View.GONE);
        ((ImageView) menu.findViewById(R.id.menu_right_image)).setImageResource(R.drawable.document_action_menu_remove_selector);
        ((TextView) menu.findViewById(R.id.menu_right_text)).setText("删除");
        menu.findViewById(R.id.menu_right_image).setOnClickListener(new DeleteMenuClickListener(this, menu, info));
        menu.findViewById(R.id.menu_left_image).setOnClickListener(new HideMenuClickListener(this, menu));
        // ShowMenuClickListener hides any other open menu before showing this one.
        holder.menuButton.setOnClickListener(new ShowMenuClickListener(this, menu));
        holder.nameView.setText(info.getFileName());
        return View;
    }
    
    /**
     * Shows the confirmation dialog first, then sizes its window and sets its content. The window
     * is 90% of the screen width by 40% of its height. The multiplication runs before the integer
     * division, so 1080x1920 gives 972x768.
     */
    private void showDeleteDialog(final JDFile jdFile) {
    
        Dialog dialog = new Dialog(activity, R.style.yunpan_dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ScreenUtil.getScreenWidth() * 9 / 10, ScreenUtil.getScreenHeight() * 2 / 5);
        window.setContentView(R.layout.dialog);
        ((TextView) window.findViewById(R.id.dlgtitle)).setText("删除确认");
        TextView dialogContentView = (TextView) window.findViewById(R.id.content);
        // Any type other than 0, such as a directory of type 1, gets a message warning that
        // everything beneath it is deleted too. Type 0 names only the file.
        if (jdFile.getType() != 0) {
            dialogContentView.setText("是否删除" + jdFile.getFileName() + "及其目录下的所有文件？");
        } else {
            dialogContentView.setText("是否删除" + jdFile.getFileName() + "？");
        }
        ((TextView) window.findViewById(R.id.summery)).setText("删除后不可恢复。");
        ((TextView) window.findViewById(R.id.ok)).setOnClickListener(new ConfirmDeleteClickListener(this, dialog, jdFile));
        ((TextView) window.findViewById(R.id.cancel)).setOnClickListener(new CancelDeleteClickListener(this, dialog));
    }
    
    /**
     * Grid counterpart of bindListItem, using a GridItemHolder. Grid cells get no menu, so this
     * adapter only offers deletion in list mode. The downloaded marker is hidden on every bind.
     * Type 1 gets the folder icon and every other type gets the grid icon.
     */
    protected View bindGridItem(int position, View View, ViewGroup parent) {
    
        if (View == null) {
            View = activity.getLayoutInflater().inflate(R.layout.file_store_item_gridview, null);
            GridItemHolder holder = new GridItemHolder();
            holder.downloadedIcon = (ImageView) View.findViewById(R.id.file_list_item_grid_image_isdown);
            holder.checkBox = (CheckBox) View.findViewById(R.id.file_list_item_check_box);
            holder.icon = (ImageView) View.findViewById(R.id.file_list_item_image);
            holder.nameView = (TextView) View.findViewById(R.id.file_list_item_name);
            View.setTag(holder);
        }
        GridItemHolder holder = (GridItemHolder) View.getTag();
        holder.checkBox.setChecked(false);
        JDFile info = getItemInfo(position);
        if (View.GONE != holder.checkBox.getVisibility()) {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.downloadedIcon.setVisibility(View.GONE);
        switch (info.getType()) {
        case 1:
            holder.icon.setImageResource(info.getFolderIcon());
            break;
        default:
            holder.icon.setImageResource(info.getGridIcon());
            break;
        }
        holder.nameView.setText(info.getFileName());
        return View;
    }
    
    /**
     * Only stores the value; getView reads it on the next bind.
     */
    public void setMode(int mode) {
    
        this.mode = mode;
    }
    
    /**
     * Only asks for confirmation. The deletion itself runs in ConfirmDeleteClickListener when the
     * dialog's confirm button is tapped.
     */
    public void deleteItem(JDFile item) {
    
        showDeleteDialog(item);
    }
    
    /**
     * Records dir as currentDir and rebuilds items with one JDFile per existing entry, in
     * listFiles order. Directories get type 1 and other entries type 0. Each entry gets file id 0,
     * its length from File.length, its absolute path as downloadUrl and its formatted
     * last-modified time as create time.
     */
    public void loadDirectory(File dir) {
    
        currentDir = dir;
        // listFiles returns null when dir is not a readable directory. That case and an empty
        // directory both fall to the else branch, which just clears the list.
        File[] currentDirFiles = dir.listFiles();
        if (null != currentDirFiles && currentDirFiles.length > 0) {
            items.clear();
            for (int i = 0; i < currentDirFiles.length; i++) {
                // Entries that vanish between listing and this check are skipped, so items can end
                // up empty even though the listing was not.
                if (currentDirFiles[i].exists()) {
                    JDFile item = new JDFile();
                    item.setFileName(currentDirFiles[i].getName());
                    if (currentDirFiles[i].isDirectory()) {
                        item.setType(1);
                    } else {
                        item.setType(0);
                    }
                    item.setFileId(0l);
                    item.setFileLength(currentDirFiles[i].length());
                    item.setDownloadUrl(currentDirFiles[i].getAbsolutePath());
                    item.setCreateTime(DateUtils.formatDateTime(new Date(currentDirFiles[i].lastModified())));
                    items.add(item);
                }
            }
            // The no-file view is shown only when every listed entry was skipped and the host is a
            // LocalFileManagerActivity; otherwise it is hidden. The else branch of the outer check
            // leaves it as it was.
            if (items.size() == 0 && activity instanceof LocalFileManagerActivity) {
                activity.findViewById(R.id.loacal_file_no_file).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.loacal_file_no_file).setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        } else {
            items.clear();
            notifyDataSetChanged();
        }
    }
    
    public boolean isListMode() {
    
        return mode == 0;
    }
    
    /**
     * Returns null instead of throwing for a negative or too-large position; getItem delegates
     * here.
     */
    public JDFile getItemInfo(int position) {
    
        if (position >= 0 && position < getCount()) {
            return (JDFile) this.items.get(position);
        }
        return null;
    }
    
    public ArrayList getItems() {
    
        return items;
    }
    
    /**
     * Does nothing when no menu has been opened yet or the last one is already hidden. openMenu
     * keeps its reference either way.
     */
    public void hideOpenMenu() {
    
        if (openMenu != null) {
            if (openMenu.getVisibility() == View.VISIBLE) {
                openMenu.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public int getCount() {
    
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
    
        return getItemInfo(position);
    }
    
    @Override
    public long getItemId(int position) {
    
        // The position doubles as the id, so ids change whenever loadDirectory reorders or removes
        // entries.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        return mode == 0 ? bindListItem(position, convertView, parent) : bindGridItem(position, convertView, parent);
    }
}
