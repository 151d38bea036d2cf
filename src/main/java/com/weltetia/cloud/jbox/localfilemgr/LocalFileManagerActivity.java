/*
 * Browses a local folder tree rooted at the JDFile passed in the LocalFile extra, showing it
 * through one FileListAdapter shared by a list view and a grid view that toggleListGridView swaps
 * between. Tapping a folder loads it into that adapter and sets inSubDirectory, which the back
 * button and isUploading use to jump back to the root; tapping a file opens it through a chooser
 * of viewer apps. A search bar in the title area keeps keyword history through
 * SearchHistoryAdapter and hands queries to SearchableActivity. Popup menus built here delegate to
 * the package's listener classes, which call back into package-level methods such as
 * toggleListGridView, showUploadMenu and confirmExit. A camera photo returned to onActivityResult
 * is queued for upload through HttpTransmissionService.
 */
package com.weltetia.cloud.jbox.localfilemgr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.SearchableActivity;
import com.weltetia.cloud.jbox.adapter.SearchHistoryAdapter;
import com.weltetia.cloud.jbox.adapter.SearchHistoryListener;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.util.CameraUtils;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.InputMethodUtil;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.view.DialogActionListener;
import com.weltetia.cloud.jbox.view.FileBottomRelativeLayout;
import com.weltetia.cloud.jbox.view.Gate;
import com.weltetia.cloud.jbox.view.PopupMenu;

import java.io.File;
import java.util.ArrayList;

public class LocalFileManagerActivity extends BaseActivity implements
        TextWatcher,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        android.widget.AdapterView.OnItemLongClickListener,
        SearchHistoryListener,
        DialogActionListener,
        Gate {

    public LocalFileManagerActivity() {
        modeCodes = (new int[] {
                -1, 1, 2, 3, 5, 0
        });
        pendingItems = new ArrayList();
        selectedItems = new ArrayList();
        // Icons for the settings popup, matched by position to the three labels in
        // settingMenuItemsWithThumb or settingMenuItemsWithList.
        menuIcons = (new int[] {
                R.drawable.titlebar_right_pop_upload_here_selector, R.drawable.titlebar_right_pop_grid_selector,
                R.drawable.titlebar_right_pop_setting_selector
        });
    }

    /**
     * Loads a directory into the shared adapter and attaches it to both views. The adapter is
     * created once and keeps the root JDFile. Mode follows the visible view (1 grid, 0 list), as
     * used by toggleListGridView, but neither view's visibility is changed.
     */
    private void hasFileInTree(File file) {
        // Later calls, such as entering a folder from onItemClick, reuse the existing adapter and
        // only load a new directory into it.
        if (fileAdapter == null)
            fileAdapter = new FileListAdapter(this, localFile);
        fileListView.setAdapter(fileAdapter);
        fileGridView.setAdapter(fileAdapter);
        fileAdapter.setMode(fileGridView.getVisibility() == View.VISIBLE ? 1 : 0);
        fileAdapter.loadDirectory(file);
        // The empty placeholder shows only when the adapter reports a non-null, empty item list; a
        // null list hides it, the same as a populated one.
        if (fileAdapter.getItems() != null && fileAdapter.getItems().size() == 0)
            noFileLayout.setVisibility(View.VISIBLE);
        else
            noFileLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isUploading() {
        boolean uploading = false;

        // Inside a subfolder this returns to the root and reports true, so the caller treats the
        // event as handled; otherwise BaseActivity decides. Only one flag tracks nesting, so from
        // any depth the next step is the root.
        if (inSubDirectory && fileAdapter != null) {
            fileAdapter.loadDirectory(localFile.getLocalFile());
            titleText.setText(localFile.getFileName());
            inSubDirectory = false;
            uploading = true;
        } else {
            uploading = super.isUploading();
        }
        return uploading;
    }

    public View createClearHistoryView() {
        // Builds the footer row of the history list from the same layout as a history entry,
        // centred on a gray background, with a click that clears all history.
        View inflaterView = getLayoutInflater().inflate(R.layout.serhistoryitem, null);
        TextView clearHistory = (TextView) inflaterView.findViewById(R.id.keyword);
        clearHistory.setText("清除历史记录");
        clearHistory.setGravity(Gravity.CENTER_HORIZONTAL);
        inflaterView.setBackgroundColor(getResources().getColor(R.color.gray));
        inflaterView.setOnClickListener(new SearchHistoryClickListener(this));
        return inflaterView;
    }

    private void uploadFile(final File file, int i) {
        Long longpref;

        // The photo goes into the remote folder whose id is stored under image_dir_id, with
        // JDFile.NO_ID as the default; nothing is queued when the lookup returns null.
        longpref = getLongPref("image_dir_id", JDFile.NO_ID);
        if (longpref != null) {
            JDFile jdfile = JDFile.fromLocalFile(file.getPath(), longpref);

            ArrayList arraylist = new ArrayList();
            arraylist.add(jdfile);
            // Saves a one-item transmission list, then reports success through
            // handleAddTaskResult(true).
            HttpTransmissionService.saveTransmissionList(arraylist);
            handleAddTaskResult(true);
        }
    }

    @Override
    public boolean canProceed() {
        // Gate check: true while the search bar is on screen, and in that case proceed closes the
        // bar, hides the history panel and drops the soft keyboard.
        return searchLayout.isShown();
    }

    @Override
    public void proceed() {
        searchLayout.setVisibility(View.INVISIBLE);
        setHasHistory(false);
        if (searchEdit != null)
            InputMethodUtil.hideSoftInput(this, searchEdit);
    }

    final void toggleListGridView() {
        // Both views share fileAdapter, so switching only flips visibility, sets the adapter mode
        // (1 grid, 0 list) and plays transition_in on the view being shown; the loaded items stay
        // as they are.
        if (fileAdapter.isListMode()) {
            fileListView.setVisibility(View.GONE);
            fileAdapter.setMode(1);
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(this, R.anim.transition_in);

            fileGridView.startAnimation(animation);
            fileGridView.setVisibility(View.VISIBLE);
        } else {
            fileGridView.setVisibility(View.GONE);
            fileAdapter.setMode(0);

            android.view.animation.Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.transition_in);

            fileListView.startAnimation(animation1);
            fileListView.setVisibility(View.VISIBLE);
        }
    }

    final void showUploadMenu() {
        SharedPreferences sharedpreferences = getPrefs();
        sharedpreferences.getLong("image_dir_id", JDFile.NO_ID);
        // With image_dir_checked set, the camera opens straight away; otherwise showUploadChooser
        // lets the user choose first.
        if (sharedpreferences.getBoolean("image_dir_checked", false))
            openFileTransfer();
        else
            showUploadChooser(this);
    }

    final void enterMultiSelectMode() {
        // Puts the title bar into selection mode: back and title-label clicks are detached, the
        // normal buttons hidden, and the select-all and cancel bar plus menuContent shown. The
        // adapter is refreshed so rows redraw, and the select-all label is reset to all_check.
        backLeftLayout.setOnClickListener(null);
        titleTypeLabelLayout.setOnClickListener(null);
        titleArrow.setVisibility(View.INVISIBLE);
        titleDivider.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.INVISIBLE);
        transButton.setVisibility(View.INVISIBLE);
        settingButton.setVisibility(View.INVISIBLE);
        uploadButton.setVisibility(View.INVISIBLE);
        menuContent.setVisibility(View.VISIBLE);
        selectAllLayout.setVisibility(View.VISIBLE);
        selectCancelLayout.setVisibility(View.VISIBLE);
        fileAdapter.notifyDataSetChanged();
        selectAllText.setText(getString(R.string.all_check));
    }

    /**
     * Local-upload entry from the upload popup; it only opens the upload manager dialog provided
     * by the base activity.
     */
    final void reloadFiles() {
        showUploadManagerDialog();
    }

    final void confirmExit() {
        // The prompt warns about pending transfers when HttpTransmissionService.hasTransmissions()
        // is true and otherwise shows the plain confirmation; ExitDialogListener exits on confirm.
        DialogHelper.showOkDialog(this,
                HttpTransmissionService.hasTransmissions() ? getString(R.string.hastask_exit) : getString(R.string.confirm_exit),
                new ExitDialogListener(this));
    }

    private void openFileTransfer() {
        CameraUtils.startCamera(this);
    }

    private void onDeleteClicked() {
    }

    @Override
    public void onSelected(JDFile jdfile) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed results are skipped entirely, including
        // the call to super.
        if (resultCode == -1) {
            String imagePath = "";
            switch (requestCode) {

            // Request code 2 takes its file from FileUtils.consumePhotoUri; any other code leaves
            // imagePath empty, so nothing is uploaded.
            case 2:
                Uri uri1 = FileUtils.consumePhotoUri();
                if (uri1 != null)
                    imagePath = uri1.getPath();
                break;
            }
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                // Upload runs only for a path that exists on disk; a null Uri or a file deleted in
                // the meantime skips it.
                if (file.exists())
                    uploadFile(file, requestCode);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty text refilters the history by the trimmed query; clearing the field hides the
        // history panel.
        if (!TextUtils.isEmpty(editable))
            searchHistoryAdapter.reload(searchEdit.getText().toString().trim());
        else
            setHasHistory(false);
    }

    @Override
    public void setHasHistory(boolean flag) {
        // SearchHistoryListener callback through which the history adapter shows or hides its
        // panel.
        if (flag)
            serMemoryLayout.setVisibility(View.VISIBLE);
        else
            serMemoryLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isTaskRunning() {
        // Works as the options-menu handler: any open search UI is closed first, then the option
        // popup is built and shown, and true marks the event handled.
        if (searchLayout.isShown()) {
            searchLayout.setVisibility(View.GONE);
            if (serMemoryLayout.isShown())
                serMemoryLayout.setVisibility(View.GONE);
        }
        View view = View.inflate(this, R.layout.option_menu, null);
        // Width -1 is MATCH_PARENT and the height is 65 dp; the last argument makes the popup
        // focusable.
        PopupWindow popupwindow = new PopupWindow(view, -1, DpiUtil.dpToPx(65.0F), true);
        OptionMenuListener optionmenulistener = new OptionMenuListener(this, popupwindow);
        view.findViewById(R.id.imageView1).setOnClickListener(optionmenulistener);
        // The edit row is hidden, and only imageView1, imageView3 and imageView4 get the listener,
        // so from this popup OptionMenuListener sees just those ids.
        view.findViewById(R.id.option_menu_edit_rl).setVisibility(View.GONE);
        view.findViewById(R.id.imageView3).setOnClickListener(optionmenulistener);
        view.findViewById(R.id.imageView4).setOnClickListener(optionmenulistener);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.color.titlebar_pop_black));
        // 83 is Gravity.BOTTOM | Gravity.LEFT, placing the popup at the bottom-left of the window.
        popupwindow.showAtLocation(fileListView, 83, 0, 0);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onKeywordSelected(String s) {
        // Clearing before appending replaces any typed text; both edits fire the TextWatcher
        // callbacks, so the history list and the search icon follow the chosen keyword.
        searchEdit.setText("");
        searchEdit.append(s);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.local_file_manager);
        // Precondition: the launching Intent must carry a JDFile under LocalFile; it is
        // dereferenced just below and becomes the root that back navigation returns to.
        localFile = (JDFile) getIntent().getSerializableExtra("LocalFile");

        noFileLayout = (RelativeLayout) findViewById(R.id.loacal_file_no_file);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(localFile.getFileName());
        titleTypeLabelLayout = (RelativeLayout) findViewById(R.id.title_type_label_layout);
        searchEdit = (EditText) findViewById(R.id.jbox_serach_edit);

        settingButton = (ImageButton) findViewById(R.id.right_setting);
        backLeftLayout = (LinearLayout) findViewById(R.id.back_left);
        transButton = (ImageButton) findViewById(R.id.right_trans);
        uploadButton = (ImageButton) findViewById(R.id.right_upload);
        fileListView = (ListView) findViewById(R.id.my_store_file_list);
        searchLayout = (RelativeLayout) findViewById(R.id.jbox_serach_layout);
        searchIcon = (ImageView) findViewById(R.id.serach_icon);
        searchIcon.setOnClickListener(this);
        downloadText = (TextView) findViewById(R.id.file_download_for_edit);
        deleteText = (TextView) findViewById(R.id.file_delete_for_edit);
        selectAllLayout = (RelativeLayout) findViewById(R.id.select_all);
        selectAllText = (TextView) findViewById(R.id.select_all_tv);
        selectCancelLayout = (RelativeLayout) findViewById(R.id.select_cancel);
        underTitleLayout = (FileBottomRelativeLayout) findViewById(R.id.underTitleLayout);
        underTitleLayout.setListener(this);
        spinner = (ImageView) findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
        titleArrow = (ImageView) findViewById(R.id.image_title_arrow);
        titleDivider = (ImageView) findViewById(R.id.title_divider);
        backLeftLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        transButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        selectCancelLayout.setOnClickListener(this);
        fileGridView = (GridView) findViewById(R.id.my_store_file_grid);
        menuContent = (LinearLayout) findViewById(R.id.file_store_menu_content);
        fileListView.setOnItemClickListener(this);
        fileGridView.setOnItemClickListener(this);
        fileListView.setOnItemLongClickListener(this);
        fileGridView.setOnItemLongClickListener(this);
        searchEdit.addTextChangedListener(this);
        serMemoryLayout = (LinearLayout) findViewById(R.id.serMemoryLayout);
        serMemoryList = (ListView) findViewById(R.id.serMemoryList);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        serMemoryList.addFooterView(createClearHistoryView());
        searchHistoryAdapter = new SearchHistoryAdapter(this, this);
        serMemoryList.setAdapter(searchHistoryAdapter);
        // Runs last because it needs fileListView, fileGridView and noFileLayout, all bound above.
        hasFileInTree(localFile.getLocalFile());
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The bounds check skips positions past the adapter's items.
        if (fileAdapter != null && i < fileAdapter.getCount()) {
            JDFile tempLocalFile = fileAdapter.getItemInfo(i);

            if (tempLocalFile != null) {
                fileAdapter.hideOpenMenu();
                // A folder loads into the same adapter, with the JDFile's getDownloadUrl used as
                // its local path, and marks inSubDirectory for back navigation.
                if (tempLocalFile.isFolder()) {
                    inSubDirectory = true;
                    titleText.setText(tempLocalFile.getFileName());

                    hasFileInTree(new File(tempLocalFile.getDownloadUrl()));

                } else {
                    // A file opens only if it exists on disk, through a chooser built from a VIEW
                    // intent whose MIME type MimeUtil derives from the file name.
                    inSubDirectory = false;
                    File localFile = new File(tempLocalFile.getDownloadUrl());
                    if (localFile.exists()) {
                        Intent intent = new Intent();
                        intent.setDataAndType(Uri.fromFile(localFile),
                                MimeUtil.getMimeType(tempLocalFile.getFileName()));
                        intent.setAction("android.intent.action.VIEW");
                        startActivity(Intent.createChooser(intent, null));
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        boolean flag;

        // Out-of-range positions return true, consuming the long press; otherwise the item is
        // removed through deleteItem and false leaves the event unconsumed.
        if (i >= fileAdapter.getCount()) {
            flag = true;
        } else {
            JDFile jdfile = fileAdapter.getItemInfo(i);

            fileAdapter.deleteItem(jdfile);

            flag = false;
        }
        return flag;

    }

    @Override
    public void onLeftBtnClick(View view) {
        // The bottom bar's left button opens the camera, the same as a photo upload with
        // image_dir_checked set.
        openFileTransfer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Input type 0 (TYPE_NULL) is set when a search is submitted in onClick; coming back to
        // the activity restores 1 (TYPE_CLASS_TEXT) so the field takes typing again.
        if (searchEdit.getInputType() == 0)
            searchEdit.setInputType(1);
    }

    @Override
    public void onRightBtnClick(View view) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // The search icon is enabled only while the field holds text; onClick still rejects a
        // query that is empty after trim, with a toast.
        if (!TextUtils.isEmpty(charsequence))
            searchIcon.setEnabled(true);
        else
            searchIcon.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // While the search bar is visible, the search icon submits and any other click just closes
        // the search UI; the id switch below runs only when the bar is not visible.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if (view.getId() == R.id.serach_icon) {
                if (searchEdit != null)
                    InputMethodUtil.hideSoftInput(this, searchEdit);
                String s = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, R.string.search_condition_cant_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // On submit the query goes to SearchableActivity as search_condition and is
                    // added to history, then the field is cleared and the bar hidden.
                    searchEdit.setInputType(0);
                    if (serMemoryLayout.isShown())
                        serMemoryLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(this, SearchableActivity.class);
                    intent.putExtra("search_condition", s);
                    startActivity(intent);
                    searchHistoryAdapter.addHistory(s);
                    searchEdit.setText("");
                    searchLayout.setVisibility(View.GONE);
                }
            } else {
                searchLayout.setVisibility(View.GONE);
                serMemoryLayout.setVisibility(View.GONE);
                if (searchEdit != null)
                    InputMethodUtil.hideSoftInput(this, searchEdit);
            }
        } else {
            switch (view.getId()) {
            case R.string.search:
                Intent intent1 = new Intent(this, SearchableActivity.class);
                intent1.putExtra("search_parent_name", localFile.getFileName());
                intent1.putExtra("search_parent_id", localFile.getFileId());
                startActivity(intent1);
                break;

            case R.id.select_all:
                // Toggles the label by comparing its current text: showing all_check switches it
                // to cancel, anything else switches it back to all_check; the adapter refresh
                // redraws rows.
                String s1 = selectAllText.getText().toString();
                if (getString(R.string.all_check).equals(s1)) {
                    selectAllText.setText(R.string.cancel);
                } else {
                    selectAllText.setText(getString(R.string.all_check));
                }

                fileAdapter.notifyDataSetChanged();
                break;

            case R.id.back_left:
                // Same return-to-root step as isUploading; at the root the activity finishes
                // instead.
                if (inSubDirectory && fileAdapter != null) {
                    fileAdapter.loadDirectory(localFile.getLocalFile());
                    titleText.setText(localFile.getFileName());
                    inSubDirectory = false;
                } else {
                    finish();
                }
                break;

            case R.id.right_setting:
                // Popup width is 120 dp converted to pixels (unit 1 is COMPLEX_UNIT_DIP); for
                // example 240 px at density 2.0.
                int width = (int) TypedValue.applyDimension(1, 120F,
                        getResources().getDisplayMetrics());
                PopupMenu dialogFragment;
                // Item 1's label names the mode to switch to: list mode offers thumbnails and grid
                // mode offers a list; SettingsMenuItemListener acts on positions 0 to 2.
                if (fileAdapter.isListMode())

                    dialogFragment = new PopupMenu(this, settingMenuItemsWithThumb,
                            menuIcons, width);
                else
                    dialogFragment = new PopupMenu(this, settingMenuItemsWithList,
                            menuIcons, width);
                dialogFragment.showAsDropDown(findViewById(R.id.right_setting), 0, 0);
                dialogFragment.setOnItemClickListener(new SettingsMenuItemListener(this, dialogFragment));
                break;

            case R.id.right_trans:
                // Opens the search bar and focuses the field: an empty trimmed query disables the
                // icon, otherwise the history is refiltered for the text already there.
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                String s2 = searchEdit.getText().toString().trim();
                if ("".equals(s2))
                    searchIcon.setEnabled(false);
                else
                    searchHistoryAdapter.reload(s2);
                break;

            case R.id.right_upload:
                // 200 dp wide and shown with 16, Gravity.CENTER_VERTICAL; item positions follow
                // uploadMenuItems for UploadMenuItemListener.
                int i1 = (int) TypedValue.applyDimension(1, 200F,
                        getResources().getDisplayMetrics());
                PopupMenu dialogFragment1 = new PopupMenu(this, uploadMenuItems, i1);
                dialogFragment1.setPopupBackground(getResources().getDrawable(R.drawable.pop_upload));
                dialogFragment1.showAtLocation(findViewById(R.id.right_upload), 16, 0, 0);
                dialogFragment1.setOnItemClickListener(new UploadMenuItemListener(this, dialogFragment1));
                break;

            case R.id.file_delete_for_edit:
                onDeleteClicked();
                break;
            case R.id.title_right_multy_button_content_btn2:// 多选
                enterMultiSelectMode();
                break;
            }
        }
    }

    private JDFile localFile;// 本地根目录
    private ImageView spinner;
    private ListView serMemoryList;// 搜索关键字布局
    private ImageView titleArrow;// 标题栏下拉小箭头
    private ImageView titleDivider;// 标题栏和title-label分隔
    private TextView titleText;// 标题栏文本
    private ImageView searchIcon;// 搜索关键字布局，放大镜图标
    private RelativeLayout searchLayout;// 搜索布局
    private LinearLayout backLeftLayout;// 返回
    private LinearLayout serMemoryLayout;// 搜索记忆内容总布局
    private ImageButton transButton;// 标题栏传输文件图标（出现搜索界面）
    private ImageButton settingButton;// 标题栏设置图标
    private RelativeLayout noFileLayout;// 无文件时的显示内容
    private EditText searchEdit;// 标题栏搜索编辑框
    private GridView fileGridView;// 文件网格列表
    private RelativeLayout selectCancelLayout;// 多选模式下用
    private TextView deleteText;// 多选模式下用
    private TextView downloadText;// 多选模式下用
    private LinearLayout menuContent;// 多选模式下用
    private RelativeLayout selectAllLayout;// 多选模式下用
    private TextView selectAllText;// 多选模式下用
    private FileBottomRelativeLayout underTitleLayout;
    private RelativeLayout titleTypeLabelLayout;
    private ListView fileListView;// 文件列表（还有一个grid列表）
    private ImageButton uploadButton;// 标题栏上传文件图标

    /**
     * Single adapter shared by fileListView and fileGridView; null until hasFileInTree first runs
     * from onCreate.
     */
    private FileListAdapter fileAdapter;
    /**
     * Package-visible so SearchHistoryClickListener can clear the history.
     */
    SearchHistoryAdapter searchHistoryAdapter;
    private String settingMenuItemsWithThumb[] = {
            "传输状态", "缩略图", "设置"
    };
    private String settingMenuItemsWithList[] = {
            "传输状态", "列表", "设置"
    };
    private String uploadMenuItems[] = {
            " 本地上传", " 拍照上传"
    };
    int modeCodes[];
    ArrayList pendingItems;

    /**
     * Set on opening a folder; one flag rather than a depth, so back always returns to the root.
     */
    private boolean inSubDirectory;

    ArrayList selectedItems;
    private int menuIcons[];

}
