/*
 * Lets the user pick local files and folders and queue them for upload under the root folder's id.
 * A popup on the title switches between browsing the writable storage dirs folder by folder and
 * flat lists of images, music or videos read from the media store, or documents gathered on
 * another thread. showTypeMenu rebuilds the popup and the path bar for each choice.
 * UploadSdFileAdapter holds the rows and the selection, and taps on directories extend the
 * FolderPathView trail. The confirm button shows the tip dialog and starts a thread; beginTransfer
 * and collectFiles only carry on while that dialog is still showing, so dismissing it stops them.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.DirectoryListener;
import com.weltetia.cloud.jbox.adapter.UploadSdFileAdapter;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.view.FolderPathView;
import com.weltetia.cloud.jbox.view.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the title, back, select-all and confirm clicks, for item
 * taps in both the popup menu and the file list, and for dialog dismissal.
 */
public class UploadManagerActivity extends BaseActivity implements View.OnClickListener,
        DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
    private LinearLayout backLayout;
    private TextView titleText;
    /**
     * 这个是类型的menu，即所有类型 or 图片 or 音乐...
     */
    private PopupMenu typePopupMenu;
    /**
     * Popup rows in display order. onItemClick maps a tapped position back to a category by
     * indexing this array, so it must always be replaced together with typePopupMenu.
     */
    private String[] typeNames;
    /**
     * Popup width in pixels, derived in onCreate from 120 dp (240 px at a density of 2.0) before
     * the first menu is built.
     */
    private int popupWidth;

    ListView fileList;
    UploadSdFileAdapter fileAdapter;
    TextView uploadConfirm, unselectButton;
    private ImageView selectAllIcon;
    private RelativeLayout selectCancelLayout, titleTypeLayout;

    public FolderPathView folderPath;
    HorizontalScrollView folderPathScroll;
    RelativeLayout emptyView;

    /**
     * Root folder whose file id becomes the parent id of each entry queued by beginTransfer.
     */
    JDFile transferManager = JDFile.createRootFolder();

    Html.ImageGetter imageGetter = new DrawableImageGetter(this);

    private DirectoryListener adapterListener = new ManagerDirectoryListener(this);

    /**
     * Receives message 0 carrying the launch intent from onCreate, and message 2 from
     * beginTransfer when nothing is selected.
     */
    Handler handler = new ManagerHandler(this);

    /**
     * @param index 类型的menu,titleText点击的时候弹出来
     */
    private void showTypeMenu(int index) {
        // Each category builds the menu from the other four names and leaves out the one now in
        // the title. For example, after music is chosen the rows read all types, images, documents
        // and videos. The four typed views hide the path bar.
        switch (index) {
            case R.string.upload_image:
                typeNames = new String[] {
                        getString(R.string.all_type),
                        getString(R.string.upload_music),
                        getString(R.string.upload_doc),
                        getString(R.string.upload_video)
                };
                folderPathScroll.setVisibility(View.GONE);
                break;
            case R.string.upload_music:
                typeNames = new String[] {
                        getString(R.string.all_type),
                        getString(R.string.upload_image),
                        getString(R.string.upload_doc),
                        getString(R.string.upload_video)
                };
                folderPathScroll.setVisibility(View.GONE);
                break;
            case R.string.upload_doc:
                typeNames = new String[] {
                        getString(R.string.all_type),
                        getString(R.string.upload_image),
                        getString(R.string.upload_music),
                        getString(R.string.upload_video)
                };
                folderPathScroll.setVisibility(View.GONE);
                break;
            case R.string.upload_video:
                typeNames = new String[] {
                        getString(R.string.all_type),
                        getString(R.string.upload_image),
                        getString(R.string.upload_music),
                        getString(R.string.upload_doc)
                };
                folderPathScroll.setVisibility(View.GONE);
                break;
            // Only the all-types view shows the path bar and seeds it with a root item.
            // isUploading clears the path before it calls this, so the root is not appended to an
            // old trail. With no writable dir, no root item is added.
            case R.string.all_type:
                typeNames = new String[] {
                        getString(R.string.upload_image),
                        getString(R.string.upload_music),
                        getString(R.string.upload_doc),
                        getString(R.string.upload_video)
                };
                //获取外部储存卡的数量
                folderPathScroll.setVisibility(View.VISIBLE);
                int size = FileUtils.listWritableDirs().size();
                Logger.debug(className, "initPopupMenu() size=" + size);
                // With exactly one writable dir, the path bar starts at that dir. With several, it
                // starts at a "-1" item labelled as the phone, matching getSdcardFiles, which then
                // lists the dirs themselves.
                if (size == 1) {
                    File file = FileUtils.listWritableDirs().get(0);
                    //设置当前的显示的路径
                    folderPath.addPathItem(file.getPath(), file.getName(), true, false);
                } else if (size > 1) {
                    folderPath.addPathItem("-1", "手机", true, false);
                }
                break;
        }
        // A new popup is built on every call, so its rows always match the typeNames just
        // assigned.
        typePopupMenu = new PopupMenu(this, typeNames, popupWidth);
        typePopupMenu.setOnItemClickListener(this);
    }

    /**
     * Turns the adapter's selected files into JDFile entries parented at transferManager's id,
     * marks each as folder or file, and hands the whole list to the transmission service in a
     * single save. Null entries are skipped with a warning.
     */
    final void beginTransfer() {
        ArrayList<JDFile> uploadList = new ArrayList<JDFile>();
        List<File> selectedFiles = fileAdapter.getSelectedFiles();

        // An empty selection closes the tip dialog and posts message 2. Nothing is saved and the
        // screen stays open.
        if (selectedFiles.isEmpty()) {
            dismissTipDialog(this);
            handler.sendEmptyMessage(2);
            return;
        }

        for (int i = 0; i < selectedFiles.size(); i++) {
            File selectedFile = selectedFiles.get(i);
            if (selectedFile == null) {
                Logger.warn(className, "beginTransfer file is null!");
                continue;
            }

            JDFile file = JDFile.fromLocalFile(selectedFile.getPath(), transferManager.getFileId());
            // 1 表示文件夹，0 表示文件
            if (selectedFile.isDirectory()) {
                file.setType(Integer.valueOf(1));
            } else {
                file.setType(Integer.valueOf(0));
            }

            uploadList.add(file);
        }
        // The tip dialog works as a cancel flag. If it was dismissed while the list was being
        // built, nothing is saved and the activity stays open. Otherwise the list is saved, the
        // result is reported and the screen closes.
        if (isTipDialogShowing(this)) {
            //将整个文件列表放入待上传列表
            HttpTransmissionService.saveTransmissionList(uploadList);
            handleAddTaskResult(true);
            Logger.debug(className, "mPendingUploadFiles == " + uploadList.size());
            dismissTipDialog(this);
            finish();
        }

    }
    /**
     * Rows for the all-types root. With one writable dir, the rows are that dir's children, or
     * null if the dir is null or can't be listed. With zero or several dirs, the rows are the dirs
     * themselves, so zero gives an empty array and two cards give two rows.
     */
    private File[] getSdcardFiles(){
        //获取外部储存卡的数量
        int size = FileUtils.listWritableDirs().size();
        Logger.debug(className, "getSdcardFile() size=" + size);
        File[] sdcard = null;
        if (size == 1) {
            File file = FileUtils.listWritableDirs().get(0);
            if(file != null){
                sdcard = file.listFiles();
            }

        } else {
            File[] dirs = new File[0];
            sdcard = FileUtils.listWritableDirs().toArray(dirs);
        }
        return sdcard;
    }
    /**
     * 遍历所有sd卡上指定的文件类型，添加到filelist里
     */
    public void collectFiles(File file, ArrayList<File> filelist) {
        // Depth-first walk that checks the tip dialog at every call, so closing the dialog ends a
        // long scan early. Directories that list as null or empty are skipped, and only files
        // whose type MimeUtil counts as a document are kept.
        if (!isTipDialogShowing(this)) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length >= 1) {
                for (File f : files) {
                    collectFiles(f, filelist);
                }
            }
        } else if (file.isFile()) {
            String type = MimeUtil.getFileType(file.getPath());
            if (!MimeUtil.isDocumentType(type)) {
                return;
            }
            filelist.add(file);
            // Each match posts a SetListRunnable holding the same list object while the walk keeps
            // appending to it, so the UI side is handed the growing list after every hit.
            uiHandler.post(new SetListRunnable(this, filelist));
        }

    }

    /**
     * 这个函数意思是 如果当前不是所有类型 而是某个类型 如果点击返回按钮 回退到所有类型 的列表
     * 如果已经是所有类型 而且点击返回按钮 则 执行baseactivity里的isuploading函数 判断是否显示退出的对话框 根据返回值
     */
    @Override
    public boolean isUploading() {
        boolean bIsUploading = true;
        if (!titleText.getText().toString().equals(getString(R.string.all_type))) {
            titleText.setText(R.string.all_type);
            folderPath.clearPath();//清理路径
            showTypeMenu(R.string.all_type);
            fileAdapter.loadFiles();
        } else {
            // 路径栏有上级目录时回到上一级
            int index = folderPath.getChildCount();
            // With three or more children in the path bar, back clicks the child three from the
            // end. For example, with 5 children it clicks index 2. Shorter trails leave the
            // decision to BaseActivity.isUploading.
            if(index>=3){
                folderPath.getChildAt(index-3).performClick();
            }else{
                bIsUploading = super.isUploading();
            }
        }
        return bIsUploading;
    }

    /**
     * 获取所有图片的列表
     */
    public ArrayList<File> queryImages() {

        // Collects the DATA path of each image row, sorted by bucket display name, and skips rows
        // without a path. Returns null rather than an empty list when the resolver gives no
        // cursor, and callers pass the result straight to setFilesFromList.
        ContentResolver cr = this.getContentResolver();
        ArrayList<File> mIamgesList = new ArrayList<File>();

        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                Media.TITLE,
                Media.DATA
        }, null, null, Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(Media.TITLE));
                String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                Logger.debug(className, "name = " + name + " path = " + path);
                if (path != null) {
                    mIamgesList.add(new File(path));
                }
            }
            cursor.close();
            return mIamgesList;
        }
        return null;
    }

    /**
     * 获取所有的音乐文件
     */
    public ArrayList<File> queryAudio() {

        // Same pattern as queryImages over the external audio table, ordered by title key. Returns
        // null when there is no cursor.
        ContentResolver cr = this.getContentResolver();
        ArrayList<File> mAudiolist = new ArrayList<File>();

        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                Media.TITLE,
                Media.DATA
        }, null, null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(Media.TITLE));
                String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                Logger.debug(className, "name = " + name + " path = " + path);
                if (path != null) {
                    mAudiolist.add(new File(path));
                }
            }
            cursor.close();
            return mAudiolist;
        }
        return null;
    }

    /**
     * 获取所有的视频
     */
    public ArrayList<File> queryVideo() {

        // Same pattern as queryImages over the external video table, ordered by title. Returns
        // null when there is no cursor.
        ContentResolver cr = this.getContentResolver();
        ArrayList<File> mVideolist = new ArrayList<File>();
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                Media.TITLE,
                Media.DATA
        }, null, null, Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(Media.TITLE));
                String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                Logger.debug(className, "name = " + name + " path = " + path);
                if (path != null) {
                    mVideolist.add(new File(path));
                }
            }
            cursor.close();
            return mVideolist;
        }
        return null;
    }

    /** 获取所有doc文档 */
    public void scanDocuments() {
        // Nothing is returned. collectFiles fills mDocuments and pushes it to the UI as it goes.
        // Both branches walk each writable dir that is a directory. With zero dirs, the loop
        // doesn't run and nothing is posted.
        ArrayList<File> mDocuments = new ArrayList<File>();
        //获取外部储存卡的数量
        int size = FileUtils.listWritableDirs().size();
        Logger.debug(className, "getSdDoc() size=" + size);
        if (size == 1) {
            File file = FileUtils.listWritableDirs().get(0);
            if (file != null && file.isDirectory()) {
                collectFiles(file, mDocuments);
            }
        } else {
            for (int i = 0; i < size; i++) {
                File file = FileUtils.listWritableDirs().get(i);
                if (file != null && file.isDirectory()) {
                    collectFiles(file, mDocuments);
                }
            }
        }
    }

    /**
     * Must run after initViews, which creates these views and the adapter. fileList's item
     * listener is the same onItemClick that handles the popup rows.
     */
    private void bindListeners()
    {
        titleTypeLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        selectCancelLayout.setOnClickListener(this);

        uploadConfirm.setOnClickListener(this);

        fileList.setOnItemClickListener(this);

        fileAdapter.setDirectoryListener(adapterListener);
    }

    /**
     * Starts in the all-types view with a count of zero on the confirm label, and hides the
     * header's upload, transfer and settings buttons.
     */
    private void initViews()
    {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.all_type);
        titleTypeLayout = (RelativeLayout) findViewById(R.id.title_type_label_layout);
        uploadConfirm = (TextView) findViewById(R.id.upload_confirm);
        backLayout = (LinearLayout) findViewById(R.id.back_left);
        fileList = (ListView) findViewById(R.id.filelist);
        selectCancelLayout = (RelativeLayout) findViewById(R.id.select_cancel);
        unselectButton = (TextView) findViewById(R.id.unselect);
        selectAllIcon = (ImageView) findViewById(R.id.imageView1);
        selectAllIcon.setImageResource(R.drawable.edit_selectall_selector);
        folderPath = (FolderPathView) findViewById(R.id.folder_path);
        uploadConfirm.setText(getResources().getString(R.string.upload_number,
                Integer.valueOf(0)));
        fileAdapter = new UploadSdFileAdapter(this);
        folderPathScroll = (HorizontalScrollView)findViewById(R.id.folder_path_view);
        emptyView = (RelativeLayout)findViewById(R.id.list_empty);

        selectCancelLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.right_upload).setVisibility(View.GONE);
        findViewById(R.id.right_trans).setVisibility(View.GONE);
        findViewById(R.id.right_setting).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK never reach BaseActivity.onActivityResult.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_left:
                finish();
                break;
            /** 显示分类按钮 */
            case R.id.title_type_label_layout:
                typePopupMenu.showAsDropDown(titleText, 0, DpiUtil.dpToPx(3.0F));
                typePopupMenu.showAtLocation(titleText, Gravity.LEFT | Gravity.TOP, 0, 0);
                break;
            /** 点击取消选择功能的按钮 */
            case R.id.select_cancel:
                // Toggles by comparing the button's current label. While it reads the check-all
                // text, everything is selected and the label flips to clear-all, and the reverse
                // on the next tap.
                if (getString(R.string.upload_all_check).equals(unselectButton.getText())) {
                    unselectButton.setText(R.string.upload_all_clear);
                    fileAdapter.selectAll();
                    fileAdapter.notifyDataSetChanged();
                } else {
                    unselectButton.setText(R.string.upload_all_check);
                    fileAdapter.clearSelection();
                    fileAdapter.notifyDataSetChanged();
                }

                break;
            /** 点击确认按钮 */
            case R.id.upload_confirm: {
                // When offline, the tap ends with a toast. In wifi-only mode the upload is not
                // started either; the dialog only offers a way to the settings screen.
                if (!NetUtils.isNetworkConnected()) {
                    BaseActivity.showShortToast(getString(R.string.warn_no_net_work));
                    return;
                }
                if (NetUtils.isOnlyWifiMode()) {
                    Intent setting = new Intent(this, SettingActivity.class);
                    DialogHelper.showOkDialog(this, getString(R.string.network_not_consistent),
                            new UploadManagerIntentClickListener(this, setting));
                    return;
                }
                // The tip dialog has to be up before the thread starts, because beginTransfer and
                // collectFiles only proceed while it is showing.
                showTipDialog(this);
                Thread saveThread = new UploadManagerRefreshThread(this);
                saveThread.setPriority(Thread.MIN_PRIORITY);
                saveThread.start();

                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set, and the views, first menu and listeners are wired, before
        // super.onCreate runs. showTypeMenu needs folderPath and folderPathScroll from initViews,
        // so the order of these calls matters.
        setContentView(R.layout.upload_activity);
        popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics());

        initViews();
        this.showTypeMenu(R.string.all_type);
        bindListeners();

        fileList.setAdapter(fileAdapter);
        folderPath.setClickStateChangeListener(new PathSelectListener(this));

        fileAdapter.setSelectionListener(new CountListener(this));

        // The launch intent reaches the handler as message 0 through the message queue, so it is
        // handled after onCreate returns.
        Message msg = handler.obtainMessage();
        msg.obj = getIntent();
        msg.what = 0;
        handler.sendMessage(msg);

        super.onCreate(savedInstanceState);
    }

    /**
     * Nothing to do on dismissal, since the tip dialog's state is read directly through
     * isTipDialogShowing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }


    /*
     * 这里是处理typepopupmenu点击的各个按钮 如选择了图片 选择了音乐 选择了文档 还是返回所有类型列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Logger.debug(className, "parent = " + parent.toString() + "view = " + view.toString()
                + " position = " + position + " id = " + id);
        // One listener serves two lists, told apart by the parent view's id: the popup menu rows
        // and the file rows.
        switch (parent.getId()) {
            case R.id.listview:
                typePopupMenu.dismiss();
                // The menu rows carry no item objects; the position indexes the names it was built from.
                String currentItem = typeNames[position];
                if (currentItem == null) {
                    Logger.info(className, "currentItem == null");
                    return;
                }
                // Picking the category already in the title does nothing, so the current selection
                // is kept.
                if (currentItem.equals(titleText.getText().toString())) {
                    Logger.info(className, "currentItem == mFoldersMsg.getText()");
                    return;
                }
                // A category switch drops the selection and resets the select-all label before the
                // new rows are loaded.
                unselectButton.setText(R.string.upload_all_check);
                fileAdapter.clearSelection();
                Logger.info(className, "currentItem = " + currentItem);
                if (currentItem.equals(getString(R.string.all_type))) {

                    /** 所有文件夹 显示sd根目录下的文件 */
                    fileAdapter.setFiles(getSdcardFiles());
                    fileAdapter.notifyDataSetChanged();
                    titleText.setText(R.string.all_type);
                    showTypeMenu(R.string.all_type);
                } else if (currentItem.equals(getString(R.string.upload_image))) {
                    /** 显示选择图片的函数 */
                    ArrayList<File> allImagelist = queryImages();
                    fileAdapter.setFilesFromList(allImagelist);
                    titleText.setText(R.string.upload_image);
                    showTypeMenu(R.string.upload_image);
                } else if (currentItem.equals(getString(R.string.upload_music))) {
                    ArrayList<File> allAudiolist = queryAudio();
                    fileAdapter.setFilesFromList(allAudiolist);
                    titleText.setText(R.string.upload_music);
                    showTypeMenu(R.string.upload_music);
                } else if (currentItem.equals(getString(R.string.upload_doc))) {
                    titleText.setText(R.string.upload_doc);
                    showTypeMenu(R.string.upload_doc);
                    // Documents load on a separate thread while the tip dialog shows. collectFiles
                    // stops as soon as that dialog is closed.
                    showTipDialog(this);
                    new LoadManagerThread(this).start();
                } else if (currentItem.equals(getString(R.string.upload_video))) {
                    titleText.setText(R.string.upload_video);
                    showTypeMenu(R.string.upload_video);
                    ArrayList<File> allVideolist = queryVideo();
                    fileAdapter.setFilesFromList(allVideolist);
                }

                break;
            case R.id.filelist:
                if (fileAdapter != null) {
                    File file = fileAdapter.getFileAt(position);
                    if (file != null) {
                        if (file.isDirectory()) {
                            // A folder that is itself selected is not opened; the tap is only
                            // logged.
                            if (fileAdapter.isSelected(file)) {
                                Logger.debug(className, "the file already checked and please choose other dir");
                                break;
                            }
                            fileAdapter.setCurrentDir(file);

                            folderPathScroll.setVisibility(View.VISIBLE);
                            // The trail's current width is handed to ScrollRunnable, which is
                            // posted 300 ms later.
                            int mScrollTimes = folderPath.getWidth();
                            /** 延迟执行，模拟列表滚动，让用户关注后续的展现 */
                            uiHandler.postDelayed(new ScrollRunnable(this, mScrollTimes),300);
                            /**获取外部存储卡的数量*/
                            int size = FileUtils.listWritableDirs().size();
                            Logger.debug(className, "onItemClick() size=" + size);
                            // With a single writable dir, tapping that dir itself gives its path
                            // item the true flag, as showTypeMenu does for the root. Deeper
                            // folders, and every folder when several dirs exist, get false.
                            if (size<=1) {
                                if(FileUtils.listWritableDirs().get(0).getPath().equals(file.getPath())){
                                    folderPath.addPathItem(file.getPath(), file.getName(), true, false);
                                }else{
                                    folderPath.addPathItem(file.getPath(), file.getName(), false, false);
                                }
                            }else {
                                folderPath.addPathItem(file.getPath(), file.getName(), false, false);
                            }
                        } else {
                            // Plain files are opened in another app through a chooser, with the
                            // MIME type taken from the file name.
                            Intent intent = new Intent();
                            //指定intent的data和type类型
                            intent.setDataAndType(Uri.fromFile(file), MimeUtil.getMimeType(file.getName()));
                            intent.setAction("android.intent.action.VIEW");
                            startActivity(Intent.createChooser(intent, null));
                        }

                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * 按当前选择的类型重新刷新本地文件列表
     */
    @Override
    protected void onStart() {
        fileAdapter.removeMissingSelection();
        String currentItem = titleText.getText().toString();
        // Runs on every return to the screen. The title text decides which list is reloaded, so it
        // must stay in step with the chosen category. Documents are again loaded on a thread under
        // the tip dialog.
        if (currentItem.equals(getString(R.string.all_type))) {

            /** 所有文件夹 显示sd根目录下的文件 */
            fileAdapter.loadFiles();

        } else if (currentItem.equals(getString(R.string.upload_image))) {
            /** 显示选择图片的函数 */
            ArrayList<File> allImagelist = queryImages();
            fileAdapter.setFilesFromList(allImagelist);
        } else if (currentItem.equals(getString(R.string.upload_music))) {
            ArrayList<File> allAudiolist = queryAudio();
            fileAdapter.setFilesFromList(allAudiolist);
        } else if (currentItem.equals(getString(R.string.upload_doc))) {
            showTipDialog(this);
            new RefreshManagerThread(this).start();
        } else if (currentItem.equals(getString(R.string.upload_video))) {
            ArrayList<File> allVideolist = queryVideo();
            fileAdapter.setFilesFromList(allVideolist);
        }
        fileAdapter.notifyDataSetChanged();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
