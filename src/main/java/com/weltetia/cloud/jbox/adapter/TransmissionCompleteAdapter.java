/*
 * Backs the list of finished transfers and lets the user browse into a downloaded folder.
 * refreshFiles loads the top-level rows into files and a snapshot into allFiles. openItem on an
 * existing folder replaces files with that folder's children and sets inDirectory, and the next
 * refreshFiles restores the snapshot. bindView builds each row with either a selection checkbox in
 * edit mode or a menu icon whose open and delete buttons use small listener classes that read and
 * change this adapter's package-visible fields. deleteSelectedFiles and deleteAll remove rows from
 * both lists, the database and the task manager.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.TaskDao;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TransmissionCompleteAdapter extends BaseAdapter implements Comparator {
    private Handler handler = new Handler();
    /**
     * Rows currently shown: the completed-transfer list, or entries built from a folder's children
     * while browsing.
     */
    ArrayList files = new ArrayList();
    /**
     * Copy of the last list given to refreshFiles outside a folder; it restores the top level when
     * leaving a folder and is kept in step by the deletes.
     */
    private ArrayList allFiles = new ArrayList();
    private boolean editMode;
    ArrayList selectedFiles = new ArrayList();
    OnSelectionChangeListener listener;
    BaseActivity activity;
    /**
     * True while rows show a folder's contents; set by openItem, reset by refreshFiles.
     */
    boolean inDirectory = false;
    /**
     * The open menu layout, kept so that opening another menu can hide it first.
     */
    LinearLayout shownMenu;
    /**
     * Position whose menu was last toggled, -1 before any toggle; bindView hides an open menu on
     * every other row.
     */
    int selectedPosition = -1;
    LinearLayout lastClickedMenu;

    public TransmissionCompleteAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    private View bindView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row carries its holder as the tag; otherwise the row is inflated and its
        // subviews are looked up once.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.transmission_complete_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.file_list_item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.file_list_item_name);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.file_list_item_create_time);
            holder.sizeText = (TextView) convertView.findViewById(R.id.file_list_item_size);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.file_list_item_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.file_list_item_check_box);
            holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.file_control_menu);
            convertView.setTag(holder);
        }

        final JDFile item = getFileItem(position);
        if (editMode) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            // The checked state is always set from selectedFiles, because a recycled box may still
            // show the previous row's state.
            if (selectedFiles.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // A new listener is bound each time because a recycled row may now show a different
            // item.
            holder.checkBox.setOnClickListener(new SelectClickListener(this, item));
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);

            TextView leftText = (TextView) convertView.findViewById(R.id.menu_left_text);
            TextView rightText = (TextView) convertView.findViewById(R.id.menu_right_text);
            leftText.setText(R.string.open);
            rightText.setText(R.string.delete);

            ImageView leftImage = (ImageView) convertView.findViewById(R.id.menu_left_image);
            ImageView rightImage = (ImageView) convertView.findViewById(R.id.menu_right_image);

            leftImage.setImageResource(R.drawable.titlebar_right_pop_start_selector);
            // Entries listed from a folder (fileId 0 while browsing) get no visible menu icon.
            if (0 == item.getFileId() && getInDirectory()) {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }

            // A recycled row may still show a menu opened for another position; it stays open only
            // for the last toggled position.
            if (holder.menuLayout.getVisibility() == View.VISIBLE && position != selectedPosition) {
                holder.menuLayout.setVisibility(View.GONE);
            }

            leftImage.setOnClickListener(new OpenClickListener(this, item));

            rightImage.setOnClickListener(new DeleteClickListener(this, item));

            holder.checkIcon.setOnClickListener(new MenuClickListener(this, holder, position));
        }

        // Type 0 is a plain file, matching openItem, which gives files 0 and folders 1.
        if (item.getType() == 0) {
            holder.icon.setImageResource(JDFile.getIconRes(item.getFileName()));
        } else {
            holder.icon.setImageResource(item.getFolderIcon());
        }

        holder.createTimeText.setText(item.getFinishedTime());
        holder.sizeText.setText(SizeFormatter.formatSize(item.getFileLength()));
        holder.nameText.setTextColor(Color.BLACK);
        holder.nameText.setText(item.getFileName());

        return convertView;
    }

    @Override
    public int getCount() {
        return (files == null) ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileItem(position);
    }

    /**
     * Files open through a chooser for ACTION_VIEW, and folders replace the rows with their
     * children. fileId 0 marks entries made from a folder listing, whose disk path is held in the
     * download URL.
     */
    void openItem(JDFile item) {
        if (item.getType() == 0) {
            Intent intent = new Intent();
            File file;
            if (0 == item.getFileId()) {
                // The local path is used when set, otherwise the download URL.
                if (TextUtils.isEmpty(item.getLocalFilePath())) {
                    file = new File(item.getDownloadUrl());
                } else {
                    file = new File(item.getLocalFilePath());
                }
                intent.setDataAndType(Uri.fromFile(file), MimeUtil.getMimeType(item.getFileName()));
            } else {
                // Opening a top-level file leaves folder mode.
                inDirectory = false;
                if (TextUtils.isEmpty(item.getLocalFilePath())) {
                    intent.setDataAndType(Uri.fromFile(item.getLocalFile()), MimeUtil.getMimeType(item.getFileName()));
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(item.getLocalFilePath())), MimeUtil.getMimeType(item.getFileName()));
                }
            }

            intent.setAction(Intent.ACTION_VIEW);
            this.activity.startActivity(Intent.createChooser(intent, null));
        } else {
            File directory;
            if (0 == item.getFileId()) {
                directory = new File(item.getDownloadUrl());
            } else {
                // Only a top-level folder switches into folder mode; entries inside a folder leave
                // the mode as it is.
                inDirectory = true;
                directory = item.getLocalFile();
            }

            // A missing path or a non-folder leaves the rows unchanged.
            if (!directory.exists()) {
                return;
            }

            if (!directory.isDirectory()) {
                return;
            }

            // Show the folder's contents in place of the completed list
            File[] children = directory.listFiles();
            // listFiles returns null on an I/O error; that case and an empty folder both show an
            // empty list.
            if (children != null && children.length > 0) {
                files.clear();
                for (int i = 0; i < children.length; ++i) {
                    if (!children[i].exists()) {
                        continue;
                    }

                    JDFile child = new JDFile();
                    child.setFileName(children[i].getName());
                    if (children[i].isDirectory()) {
                        child.setType(Integer.valueOf(1));
                    } else {
                        child.setType(Integer.valueOf(0));
                    }

                    // fileId 0 lets openItem and bindView recognise these entries, and the
                    // download URL holds the path that openItem and the delete dialog use.
                    child.setFileId(Long.valueOf(0L));
                    child.setDownloadUrl(children[i].getAbsolutePath());

                    files.add(child);
                }

                notifyDataSetChanged();
            } else {
                files.clear();
                notifyDataSetChanged();
            }
        }
    }

    // Directories first, then by path ignoring case
    public int compareFiles(File item1, File item2) {
        // A null sorts after any file, and two nulls compare as 1. For example, folder "b" against
        // file "A" gives -1 whatever the names.
        if (item1 != null) {
            if (item2 == null) {
                return -1;
            }

            if (item1.isDirectory() && !item2.isDirectory()) {
                return -1;
            }

            if (item2.isDirectory() && !item1.isDirectory()) {
                return 1;
            }

            return item1.getPath().compareToIgnoreCase(item2.getPath());
        }

        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public JDFile getFileItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside files.
        return files == null ? null : (JDFile) files.get(position);
    }

    public void setSelectionListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Inside a folder the argument is ignored and the rows are restored from allFiles. Otherwise
     * the list becomes both the rows and the new snapshot. Folder mode ends either way, and
     * notifyDataSetChanged is not called here.
     */
    public void refreshFiles(List list){
        if(inDirectory){
            if(files != null){
                files.clear();
                files.addAll(allFiles);
            }
        }else{
            if(files == null){
                files = new ArrayList();
            }

            files.clear();
            files.addAll(list);
            allFiles.clear();
            allFiles.addAll(files);
        }

        inDirectory = false;
    }

    public void setEditMode(boolean b){
        editMode = b;
        // Leaving edit mode drops the selection so it does not carry over to the next edit
        // session.
        if(!b){
            clearSelection();
        }
    }

    public boolean getEditMode(){
        return editMode;
    }

    public void selectAll(){
        if (selectedFiles != null) {
            if (!selectedFiles.isEmpty()) {
                selectedFiles.clear();
            }
            // The selection becomes every current row; neither the list view nor the selection
            // listener is notified.
            selectedFiles.addAll(files);
        }
    }

    public void openItemAt(int position) {
        JDFile item =  getFileItem(position);
        // Any open menu is hidden first, even when the position has no item.
        if (shownMenu != null && shownMenu.getVisibility() == View.VISIBLE) {
            shownMenu.setVisibility(View.GONE);
        }

        if (item == null) {
            return;
        }
        this.openItem(item);
    }

    public boolean getInDirectory(){
        return inDirectory;
    }

    @Override
    public int compare(Object object, Object object2) {
        return this.compareFiles(((File) object),((File) object2));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    public ArrayList getSelectedFiles() {
        return selectedFiles;
    }
    public void deleteAll() {
        // With rows present, it clears them and bulk-deletes completed transfers in the database;
        // with none, it only shows a toast. Both paths then empty the task manager's completed
        // list and the allFiles snapshot.
        if (!files.isEmpty()) {
            files.clear();
            notifyDataSetChanged();
            TaskDao.deleteCompletedTransfers();
        } else {
            BaseActivity.showShortToast("请选择需要删除的文件");
        }
        TransTaskManager.getInstance().getCompletedTasks().clear();
        allFiles.clear();
    }


    public void clearSelection() {
        if (selectedFiles != null) {
            selectedFiles.clear();
        }
    }

    public void deleteSelectedFiles() {
        Logger.debug("TransmissionCompleteAdapter", "selectList size = " + selectedFiles.size() + "  mFileList=  " + files.size());
        // Outside a folder, a selection holding every shown row means everything is selected, so
        // one bulk delete replaces the per-item deletes.
        if (!inDirectory && selectedFiles.size() == files.size() && selectedFiles.containsAll(files)) {
            files.clear();
            allFiles.clear();
            TaskDao.deleteCompletedTransfers();
        } else {
            // Per-item path: e.g. with 2 of 3 rows selected, those 2 are removed from both lists
            // and from the database one at a time.
            for (int i = 0; i < selectedFiles.size(); i++) {
                files.remove(selectedFiles.get(i));
                allFiles.remove(selectedFiles.get(i));
                TaskDao.delete((JDFile) selectedFiles.get(i));
            }
        }
        // This runs before the selection is cleared, since it receives the selected list itself.
        TransTaskManager.getInstance().removeCompleted(selectedFiles);
        notifyDataSetChanged();
        selectedFiles.clear();
    }
}
