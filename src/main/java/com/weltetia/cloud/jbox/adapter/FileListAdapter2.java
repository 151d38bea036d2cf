/*
 * Binds cloud JDFile items into list rows or grid cells and carries out the row actions: open,
 * download, delete and close-sync. A caller first passes items, selection state, host activity and
 * its BaseAdapter to setup, then calls getListItemView or getGridItemView for each position. Each
 * list bind attaches new listener objects that point back here and read activity, fileList and
 * adapter, so a finished delete can remove the item from the caller's own list and refresh it.
 * Opening checks storage and the only-wifi mode first, then sends images to the photo viewer,
 * opens complete local copies and queues the rest for download.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.DisplayPhotoActivity;
import com.weltetia.cloud.jbox.activity.SettingActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.DialogUtils;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.ImageUtil;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.util.NetUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Not an Android adapter itself. Every field stays null until setup runs, and the listener classes
 * in this package read the package-private fields directly.
 */
public class FileListAdapter2 {

    /**
     * Raw list of JDFile items. setup keeps the caller's reference, so the remove in
     * DeleteResponseCallback changes the list the caller shows.
     */
    ArrayList fileList;
    /**
     * Set by MenuToggleListener to the footer it last toggled.
     */
    LinearLayout openMenu;
    private boolean editMode;
    /**
     * Never null after setup. Membership is tested with contains, so it follows JDFile's equals.
     */
    private ArrayList selectedItems;
    /**
     * Host activity. Listeners test it against FileStoreAcitivity before calling
     * setUserSettingStatus or restoreListPosition on it.
     */
    BaseActivity activity;
    /**
     * The adapter that owns these rows; calling notifyDataSetChanged on it is how deletes and menu
     * toggles trigger a rebind.
     */
    BaseAdapter adapter;

    /**
     * Lower-case extensions treated as images. They are matched case-insensitively against the
     * text after the last dot, so a name like photo.JPG counts.
     */
    private final String[] imageSuffixes = {"jpg", "jpeg", "bmp", "png", "gif"};

    /**
     * Chooses the dialog wording by item. The two special roots get close-sync text; other items
     * get delete text, and folders (any type other than 0) are warned that their contents go too.
     * The json body travels with the confirm listener and is sent only on its delete branch.
     */
    private void showDeleteConfirm(JDFile item, JSONObject json) {
        String title;
        String message;
        if (item.getFileId() == JDFile.TRASH_ROOT_ID) {
            title = "关闭同步确认";
            message = "是否关闭同步<示例电子书>？可以在设置中重新开启。";
        } else if (item.getFileId() == JDFile.SHARED_ROOT_ID) {
            title = "关闭同步确认";
            message = "是否关闭同步<示例音乐>？可以在设置中重新开启。";
        } else {
            title = "删除确认";
            if (item.getType() != 0) {
                message = "是否删除" + item.getFileName() + "及其目录下的所有文件？";
            } else {
                message = "是否删除" + item.getFileName() + "？";
            }
            message = message + "\n删除后不可恢复。";
        }
        DeleteConfirmListener3 confirmListener = new DeleteConfirmListener3(this, item, json);
        CancelDialogListener cancelListener = new CancelDialogListener(this);
        DialogUtils.createSimpleDialog(activity, title, message, activity.getResources().getString(R.string.cancel), cancelListener, activity.getResources().getString(R.string.confirm), confirmListener, true);
    }

    /**
     * 打开文件
     *
     * @param item 操作的file对象
     */
    final void openFile(JDFile item) {
        // These checks run in this order and each returns early. With no mounted SD card a toast
        // is shown. In only-wifi mode a dialog leading to settings is shown, even for files
        // already stored locally.
        if (!FileUtils.isSdCardMounted()) {
            BaseActivity.showShortToast(activity.getString(R.string.no_sdcard));
            return;
        }
        if (NetUtils.isOnlyWifiMode()) {
            Intent intent = new Intent(activity, SettingActivity.class);
            DialogHelper.showOkDialog(activity, activity.getString(R.string.network_not_consistent), new SettingsIntentListener(this, intent));
            return;
        }
        // Images open in DisplayPhotoActivity with the whole fileList attached beside the chosen
        // item.
        if (isImageFile(item)) {
            Intent intent = new Intent();
            intent.putExtra("type", -1);
            intent.putExtra("openfile", item);
            intent.putExtra("filelist", fileList);
            intent.setClass(activity, DisplayPhotoActivity.class);
            activity.startActivity(intent);
        } else {
            // Type 0 is handled as a single file; every other type falls through to the
            // whole-folder download dialog.
            if (item.getType() == 0) {
                File localFile = item.getLocalFile();
                // A local copy counts as complete only if it exists and its byte length equals
                // getFileLength. The null test comes first because the comparison unboxes the
                // value. For example, 1024 bytes on disk against 2048 expected means the file is
                // queued again.
                if (localFile.exists() && item.getFileLength() != null && localFile.length() == item.getFileLength()) {
                    Intent intent = new Intent();
                    intent.setDataAndType(Uri.fromFile(localFile), MimeUtil.getMimeType(item.getFileName()));
                    intent.setAction(Intent.ACTION_VIEW);
                    activity.startActivity(Intent.createChooser(intent, null));
                } else {
                    // Missing or partial copies go to the transfer queue;
                    // handleAddTaskResult(true) tells the host a task was added.
                    ArrayList<JDFile> saveTransTaskList = new ArrayList<JDFile>();
                    saveTransTaskList.add(item);
                    HttpTransmissionService.saveTransmissionList(saveTransTaskList);
                    activity.handleAddTaskResult(true);

                }
            } else {
                showDownloadDialog(item);
            }
        }
    }

    /**
     * Asks before queueing a whole folder. DownloadConfirmListener does the queueing and
     * DownloadCancelListener does nothing.
     */
    private void showDownloadDialog(JDFile item) {
        DownloadConfirmListener downloadListener = new DownloadConfirmListener(this, item);
        DownloadCancelListener cancelDownloadListener = new DownloadCancelListener(this);
        DialogUtils.createSimpleDialog(activity, "温馨提示", "是否下载" + item.getFileName() + "中的全部文件？", activity.getResources().getString(R.string.cancel), cancelDownloadListener, activity.getResources().getString(R.string.ok), downloadListener, true);
    }

    /**
     * Fills one grid cell. A recycled view is reused only when its tag is a GridViewHolder, so a
     * view inflated for the list layout, which carries a DirItemHolder2, is replaced by a fresh
     * inflation.
     */
    public View getGridItemView(int position, View convertView, ViewGroup parent) {
        Logger.debug("FileListView", "getGridItemView convertView  position =  " + position);
        GridViewHolder holder;

        if (convertView != null && convertView.getTag() instanceof GridViewHolder) {
            Logger.debug("FileListView", "getGridItemView convertView.getTag()= " + convertView.getTag());
            holder = (GridViewHolder) convertView.getTag();
        } else {
            Logger.debug("FileListView", "getGridItemView convertView is null position =  " + position);
            convertView = activity.getLayoutInflater().inflate(R.layout.file_store_item_gridview, null);
            holder = new GridViewHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.file_cover_item_image);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.file_list_item_grid_image_isdown);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.file_list_item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.file_list_item_name);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.file_list_item_file_content);
            convertView.setTag(holder);
        }

        final JDFile item = (JDFile) fileList.get(position);

        // Every branch sets both the cover and the background, because a reused cell may still
        // show the previous item's selection. Selected items get the cover at alpha 128 of 255
        // over a pressed background.
        if (editMode) {
            if (selectedItems.contains(item)) {
                holder.coverImage.getBackground().setAlpha(128);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.contentLayout.setBackgroundResource(R.drawable.file_grid_pressed);
            } else {
                holder.coverImage.getBackground().setAlpha(255);
                holder.coverImage.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundResource(R.drawable.empty);
            }
        } else {
            holder.coverImage.setVisibility(View.GONE);
            holder.contentLayout.setBackgroundResource(R.drawable.empty);
        }

        int type = item.getType();
        // Types 1 to 4 are folder kinds. A folder that is in the transfer task list gets a fixed
        // icon; other folders get their own folder icon.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (HttpTransmissionService.isFileInTaskList(item.getFileId())) {
                    holder.iconImage.setImageResource(R.drawable.cloud_photo_for_grid);
                } else {
                    holder.iconImage.setImageResource(item.getFolderIcon());
                }
                break;
            default:
                // The two special root ids get fixed icons; other files go through setFileIcon2
                // with style 1 for grid sizes.
                if (item.getFileId() == JDFile.TRASH_ROOT_ID) {
                    holder.iconImage.setImageResource(R.drawable.cloud_ebook_for_grid);
                } else if (item.getFileId() == JDFile.SHARED_ROOT_ID) {
                    holder.iconImage.setImageResource(R.drawable.cloud_music_for_grid);
                } else {
                    setFileIcon2(holder.iconImage, item, 1);
                }
        }

        // Same completeness test as openFile: the downloaded mark shows only for a type 0 item
        // whose local copy matches its expected length.
        if (type == 0) {
            File localFile = item.getLocalFile();
            if (localFile.exists() && item.getFileLength() != null && localFile.length() == item.getFileLength()) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }
        // Both branches set colour and bold, since a reused cell would otherwise keep the previous
        // item's highlight.
        if (item.isHighlight()) {
            holder.nameText.setTextColor(Color.RED);
            holder.nameText.getPaint().setFakeBoldText(true);
        } else {
            holder.nameText.setTextColor(Color.BLACK);
            holder.nameText.getPaint().setFakeBoldText(false);
        }
        holder.nameText.setText(item.getFileName());

        return convertView;
    }

    /**
     * Fills one list row and wires its action menu. listView is handed to MenuToggleListener so
     * that the delayed MenuPositionRunnable can find this row's footer again after rebinding.
     */
    public View getListItemView(int position, View convertView, ViewGroup parent, final ListView listView) {

        DirItemHolder2 holder;
        if (convertView != null && convertView.getTag() instanceof DirItemHolder2) {
            holder = (DirItemHolder2) convertView.getTag();
        } else {
            Logger.debug("FileListView", "getListItemView convertView is null  position =  " + position);
            convertView = activity.getLayoutInflater().inflate(R.layout.file_store_item, null);
            holder = new DirItemHolder2();
            holder.badge = (ImageView) convertView.findViewById(R.id.file_list_item_image_isdown);
            holder.footer = (LinearLayout) convertView.findViewById(R.id.file_control_menu);
            holder.icon = (ImageView) convertView.findViewById(R.id.file_list_item_image);
            holder.title = (TextView) convertView.findViewById(R.id.file_list_item_name);
            holder.subtitle = (TextView) convertView.findViewById(R.id.file_list_item_create_time);
            holder.size = (TextView) convertView.findViewById(R.id.file_list_item_size);
            holder.container = (LinearLayout) convertView.findViewById(R.id.file_list_item_file_content);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.file_list_item_check_box);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.file_list_item_menu);

            convertView.setTag(holder);
        }

        // Reset on every bind, so a reused row starts unchecked with its menu closed. This also
        // closes the menu that MenuToggleListener just opened, which is why that listener
        // reapplies the state after a delay.
        holder.checkBox.setChecked(false);
        holder.footer.setVisibility(View.GONE);

        final JDFile item = (JDFile) fileList.get(position);
        // Tagging the footer with the file id is what lets MenuPositionRunnable find it with
        // findViewWithTag.
        holder.footer.setTag(item.getFileId());

        if (editMode) {
            if (selectedItems.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The checkbox only mirrors selectedItems. Making it unclickable keeps a tap on it
            // from changing its state apart from that list.
            holder.checkBox.setClickable(false);

            if (View.GONE == holder.checkBox.getVisibility()) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != holder.checkBox.getVisibility()) {
                holder.checkBox.setVisibility(View.GONE);
            }

            if (holder.moreIcon.getVisibility() != View.VISIBLE) {
                holder.moreIcon.setVisibility(View.VISIBLE);
            }

        }

        int type = item.getType();
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                if (editMode) {
                    holder.moreIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.moreIcon.setVisibility(View.VISIBLE);
                }
                // Folders hide the block that shows time and size.
                holder.container.setVisibility(View.GONE);
                if (HttpTransmissionService.isFileInTaskList(item.getFileId())) {
                    holder.icon.setImageResource(R.drawable.cloud_photo);
                } else {
                    holder.icon.setImageResource(item.getFolderIcon());
                }
                break;
            default:
                // The special roots show only an icon and a name.
                if (item.getFileId() == JDFile.TRASH_ROOT_ID) {
                    holder.icon.setImageResource(R.drawable.cloud_ebook);
                    holder.subtitle.setVisibility(View.GONE);
                    holder.size.setVisibility(View.GONE);

                } else if (item.getFileId() == JDFile.SHARED_ROOT_ID) {
                    holder.icon.setImageResource(R.drawable.cloud_music);
                    holder.subtitle.setVisibility(View.GONE);
                    holder.size.setVisibility(View.GONE);

                } else {
                    // Time and size are made visible again here because a reused row may come from
                    // a root item that hid them. Size text is set only when the length is known
                    // and not -1.
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.size.setVisibility(View.VISIBLE);
                    setFileIcon2(holder.icon, item, 0);
                    holder.container.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(item.getCreateTime());
                    if (item.getFileLength() != null && item.getFileLength() != -1) {
                        holder.size.setText(item.getFormattedSize());
                    }
                }

                if (editMode) {
                    holder.moreIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.moreIcon.setVisibility(View.VISIBLE);
                }

        }
        //在云文件中此函数只对于文件起作用
        if (type == 0) {
            // Only type 0 items can be marked as downloaded. The result is also written to the
            // item with setChecked, and the menu label below reads it back to show open or
            // download.
            File localFile = item.getLocalFile();
            if (localFile.exists() && item.getFileLength() != null && localFile.length() == item.getFileLength()) {
                holder.badge.setVisibility(View.VISIBLE);
                item.setChecked(true);
            } else {
                holder.badge.setVisibility(View.GONE);
                item.setChecked(false);
            }
        } else {
            holder.badge.setVisibility(View.GONE);
            item.setChecked(false);
        }

        final LinearLayout menuLayout = holder.footer;
        final RelativeLayout rvDel = (RelativeLayout) menuLayout.findViewById(R.id.menu_left_rl);
        // For ordinary items the menu offers open/download on the left and delete on the right.
        // For the two roots the left button is hidden and the right one becomes close sync.
        if (item.getFileId() != JDFile.TRASH_ROOT_ID && item.getFileId() != JDFile.SHARED_ROOT_ID) {
            rvDel.setVisibility(View.VISIBLE);
            ((ImageView) (menuLayout.findViewById(R.id.menu_right_image))).setImageResource(R.drawable.document_action_menu_remove_selector);
            ((TextView) (menuLayout.findViewById(R.id.menu_right_text))).setText("删除");
        } else {
            rvDel.setVisibility(View.GONE);
            ((ImageView) (menuLayout.findViewById(R.id.menu_right_image))).setImageResource(R.drawable.close_sync_selector);
            ((TextView) (menuLayout.findViewById(R.id.menu_right_text))).setText("关闭同步");
        }
        if (item.getChecked()) {
            ((TextView) (menuLayout.findViewById(R.id.menu_left_text))).setText("打开");
        } else {
            ((TextView) (menuLayout.findViewById(R.id.menu_left_text))).setText("下载");
        }

        // New listeners are made on every bind, so a reused row acts on the item it shows now, not
        // on the one it was first built for.
        menuLayout.findViewById(R.id.menu_right_rl).setOnClickListener(new DeleteClickListener2(this, menuLayout, item));
        menuLayout.findViewById(R.id.menu_left_rl).setOnClickListener(new OpenClickListener2(this, menuLayout, item));
        holder.moreIcon.setOnClickListener(new MenuToggleListener(this, menuLayout, listView, item, position));

        if (item.isHighlight()) {
            holder.title.setTextColor(Color.RED);
            holder.title.getPaint().setFakeBoldText(true);
        } else {
            holder.title.setTextColor(Color.BLACK);
            holder.title.getPaint().setFakeBoldText(false);
        }
        holder.title.setText(item.getFileName());
        return convertView;
    }

    /**
     * Sets the icon for a non-folder item; viewStyle 0 picks list-sized drawables and any other
     * value picks grid-sized ones.
     */
    public void setFileIcon2(ImageView icon, JDFile item, int viewStyle) {
        Logger.debug("FileListView", "setFileIcon()");
        String fileName = item.getFileName();
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
        // is used: README stays README and matches no image suffix.
        String extention = fileName.substring(fileName.lastIndexOf(".") + 1);

        boolean isFromServer = false;
        for (String type : imageSuffixes) {
            if (type.equalsIgnoreCase(extention)) {
                isFromServer = true;
                break;
            }
        }
        Logger.debug("FileListView", "setFileIcon() isFromServer = " + isFromServer + " mode = " + viewStyle);

        // For images the generic file icon is set first as a placeholder, then replaced by a
        // cached thumbnail or by ImageUtil.loadBitmapIntoView.
        if (isFromServer) {
            if (viewStyle == 0) {
                icon.setImageResource(R.drawable.common_file);
            } else {
                icon.setImageResource(R.drawable.common_file_for_grid);
            }
            // The same file_<id> key names both the ThumbnailCache entry and the path from
            // FileUtils.getImageCachePath.
            String cacheKey = "file_" + item.getFileId();
            Bitmap bitmap = ThumbnailCache.getInstance().get(cacheKey);

            // A recycled bitmap cannot be drawn, so it is treated like a miss. The loader gets a
            // weak reference to the view, so a pending load does not keep the view alive.
            if (bitmap == null || bitmap.isRecycled()) {
                String locaLocalUrl = FileUtils.getImageCachePath(cacheKey);
                String sUrl = "http://jbox.example/s2c/imagePreview.html?fileId=" + item.getFileId();
                ImageUtil.loadBitmapIntoView(locaLocalUrl, new WeakReference<View>(icon), cacheKey, sUrl);
            } else {
                Logger.debug("FileListView", "get from cache");
                icon.setImageBitmap(bitmap);
            }
        } else {
            // Non-image files use the item's own type icon at list or grid size.
            if (viewStyle == 0) {
                icon.setImageResource(item.getIcon());
            } else {
                icon.setImageResource(item.getGridIcon());
            }
        }
    }

    /**
     * Must run before either bind method. It stores the caller's objects rather than copies, and a
     * null selectedItems becomes an empty list so contains calls in edit mode need no null check.
     */
    public void setup(BaseActivity context, ArrayList itemList, boolean editMode, ArrayList selectedItems, LinearLayout openMenu, BaseAdapter adapter) {
        this.activity = context;
        this.editMode = editMode;
        if (selectedItems != null) {
            this.selectedItems = selectedItems;
        } else {
            this.selectedItems = new ArrayList();
        }

        this.openMenu = openMenu;
        this.adapter = adapter;
        this.fileList = itemList;
    }

    /**
     * Builds the delete request body, then asks for confirmation. The body holds one deleteList
     * entry with id, parent id, name and type, tagged with client name android. An exception while
     * filling it is printed only when Logger.isDebug, and the dialog is shown either way.
     */
    public void deleteFile(JDFile item) {
        JSONObject json = new JSONObject();
        try {
            JSONArray deleteList = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("fileId", item.getFileId());
            object.put("parentId", item.getParentId());
            object.put("fileName", item.getFileName());
            object.put("type", item.getType());

            deleteList.put(object);
            json.put("clientName", "android");
            json.put("deleteList", deleteList);
        } catch (Exception e) {
            if (Logger.isDebug) {
                e.printStackTrace();
            }
        }
        showDeleteConfirm(item, json);
    }

    /**
     * 判断是否是图片文件
     *
     * @param item 操作的file对象
     * @return true/false
     */
    public boolean isImageFile(JDFile item) {
        // Same extension rule as setFileIcon2, so the items that get server thumbnails are the
        // ones openFile sends to the photo viewer.
        boolean isFromServer = false;
        String fileName = item.getFileName();
        String extention = fileName.substring(fileName.lastIndexOf(".") + 1);
        for (String type : imageSuffixes) {
            if (type.equalsIgnoreCase(extention)) {
                isFromServer = true;
                break;
            }
        }
        return isFromServer;
    }

}
