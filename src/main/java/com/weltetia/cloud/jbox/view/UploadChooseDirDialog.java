/*
 * Shows a dialog for picking a cloud folder as an upload target. navigateTo loads a folder's
 * subfolders into an UploadDirListAdapter. The adapter reports the load result to
 * DialogStateListener, which messages DialogMessageHandler, and that handler updates the header
 * row and selects the shown folder. The user can select the shown folder through the header row or
 * pick a listed subfolder, and either choice is reported to the DialogActionListener. The user can
 * also create a subfolder under the shown folder by posting its name. Views exist only after
 * onCreate binds them; rootDir is the folder being shown and currentDir is the one selected.
 */
package com.weltetia.cloud.jbox.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.adapter.LoadListener;
import com.weltetia.cloud.jbox.adapter.UploadDirListAdapter;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as the click and item-click listener for its own views, and is handed to the root layout
 * through setListener; as a Gate it reports canProceed from the new-folder row's visibility.
 */
public class UploadChooseDirDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, Gate
{

    /**
     * 选择目录
     */
    private ListView chooseDirList;

    /**
     * 确认按钮
     */
    private TextView confirmButton;

    /**
     * 新建文件夹按钮
     */
    private TextView newDirButton;

    /**
     * 新建文件夹输入框
     */
    EditText newDirNameEdit;

    /**
     * 新建文件夹确认按钮
     */
    private ImageView newDirConfirm;

    /**
     * 选项父目录
     */
    private RelativeLayout parentDirLayout;

    /**
     * 选项文件夹图标
     */
    private ImageView parentDirImage;

    /**
     * 选项父目录名
     */
    TextView parentDirName;

    /**
     * 选项单选按钮
     */
    RadioButton parentDirRadioButton;

    /**
     * 当前文件夹列表适配器
     */
    UploadDirListAdapter dirAdapter;

    /**
     * 创建文件夹项布局
     */
    private LinearLayout newDirItem;

    /**
     * 选中的目录
     */
    JDFile currentDir = JDFile.createRootFolder();

    /**
     * 当前显示的目录
     */
    public JDFile rootDir = JDFile.createRootFolder();

    /**
     * 返回按钮
     */
    LinearLayout backButton;

    /**
     * 列表内容为空的时候，显示
     */
    public LinearLayout emptyLayout;

    /**
     * 根布局
     */
    private FileBottomRelativeLayout uploadMainLayout;

    /**
     * 父activity
     */
    BaseActivity activity;

    /**
     * 新建目录时显示输入框和确认按钮的布局
     */
    private LinearLayout backLayout;

    /**
     * The dir argument replaces the root-folder initial value of rootDir; no views exist yet,
     * since they are bound in onCreate.
     */
    public UploadChooseDirDialog(BaseActivity activity, JDFile dir)
    {
        super(activity, R.style.upload_dialog);
        this.activity = activity;
        this.rootDir = dir;
        // Starts empty; the back button takes entries from its front and falls back to a new root
        // folder when it is empty.
        dirHistory = new ArrayList();
    }

    /**
     * 对话框监听
     */
    DialogActionListener callback;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * the radio button is made non-clickable so that only code sets its state.
     */
    private void bindViews()
    {
        newDirButton = (TextView) findViewById(R.id.newdir);
        confirmButton = (TextView) findViewById(R.id.confirm);
        backButton = (LinearLayout) findViewById(R.id.back);
        newDirNameEdit = (EditText) findViewById(R.id.newdir_name);
        newDirConfirm = (ImageView) findViewById(R.id.newdir_confirm);
        newDirItem = (LinearLayout) findViewById(R.id.newdir_item);
        parentDirLayout = (RelativeLayout) findViewById(R.id.parent_dir);
        parentDirRadioButton = (RadioButton) findViewById(R.id.parent_dir_radio_button);
        parentDirRadioButton.setClickable(false);
        parentDirImage = (ImageView) findViewById(R.id.parent_dir_image);
        parentDirImage.setImageResource(R.drawable.common_folder);
        parentDirName = (TextView) findViewById(R.id.parent_dir_name);
        chooseDirList = (ListView) findViewById(R.id.choose_dir_list);
        emptyLayout = (LinearLayout) findViewById(R.id.list_empty);
        uploadMainLayout = (FileBottomRelativeLayout) findViewById(R.id.upload_main_layout);
        backLayout = (LinearLayout) findViewById(R.id.backlayout);
    }

    /**
     * Requires bindViews first, since every view used here is dereferenced.
     */
    private void bindListeners()
    {
        newDirButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        parentDirLayout.setOnClickListener(this);
        newDirConfirm.setOnClickListener(this);
        chooseDirList.setOnItemClickListener(this);
        newDirNameEdit.setOnFocusChangeListener(focusListener);
        uploadMainLayout.setListener(this);
    }

    /**
     * 焦点改变监听
     */
    private View.OnFocusChangeListener focusListener = new DialogFocusListener(
            this);

    /**
     * 显示新建文件夹布局
     */
    private void showNewDirInput()
    {
        // Clears any earlier name and restores the prompt hint, which the focus listener blanks
        // when the field gains focus.
        newDirItem.setVisibility(View.VISIBLE);
        newDirNameEdit.setText("");
        newDirNameEdit
                .setHint(activity.getString(R.string.input_dir_name));
        backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 在指定路径中创建一个文件夹
     * 
     * @param name
     */
    private void createDirectory(String name)
    {
        // TextUtils.isEmpty only rejects null or zero-length names; whitespace-only names are
        // filtered by the caller.
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // The parent is the shown folder (rootDir), not the selected one; a JSONException is
        // printed only when Logger.DEBUG is set, and the request is still sent with whatever
        // fields were stored.
        HttpResponse params = new HttpResponse();
        try
        {
            params.put("parentId", rootDir.getFileId());
            params.put("fileName", name);
        }
        catch (JSONException e)
        {
            if (Logger.DEBUG)
            {
                e.printStackTrace();
            }
        }

        // FolderCreatedCallback is given this dialog and the requested name so it can handle the
        // server's reply.
        CommonHttpUtils.postJsonTimed("http://files.example/s2c/saveDir.html",
                params.toJSONObject(), new FolderCreatedCallback(this, name),
                BaseActivity.lastActiveTime);
    }

    /**
     * 接口状态监听
     */
    LoadListener stateListener = new DialogStateListener(this);

    /**
     * 前一目录集合
     */
    public ArrayList dirHistory;

    /**
     * 消息处理
     */
    Handler handler = new DialogMessageHandler(this);

    /**
     * 保存当前目录id到本地
     */
    private void saveCurrentDirId()
    {
        // Stores the selected folder's id under image_dir_id; commit writes synchronously before
        // returning.
        SharedPreferences.Editor editor = BaseActivity.getPrefs().edit();
        editor.putLong("image_dir_id", currentDir.getFileId());
        editor.commit();
        Log.d("UploadChooseDirDialog",
                "currentFile:" + currentDir.getFileId());
    }

    /**
     * 初始化dialog上的文字
     */
    public void initLabels()
    {
        // Gives the new-folder button the ok label and the confirm button the cancel label;
        // because onClick compares the new-folder button's text with create_new_dir, a tap under
        // this label saves the folder id and closes the dialog instead of opening the input row.
        setParentDirName(activity.getString(R.string.my_store));
        setNewDirButtonText(activity.getString(R.string.ok));
        setConfirmText(activity.getString(R.string.cancel));
        parentDirRadioButton.setChecked(true);
    }

    /**
     * 显示当前目录内容
     * 
     * @param curdir
     */
    public void navigateTo(JDFile curdir)
    {
        // Asks for folders only (allowFile false) under curdir.
        HttpResponse params = new HttpResponse();
        try
        {
            params.put("parentId", curdir.getFileId());
            params.put("allowFile", false);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // rootDir changes before loading starts, so the handler later titles the header with this
        // folder and selects it.
        rootDir = curdir;
        // The adapter is built on the first call only; later calls reset it and swap in parameters
        // with the new parent id.
        if (dirAdapter == null)
        {
            dirAdapter = new UploadDirListAdapter(activity, chooseDirList,
                    "http://files.example/s2c/getFileList.html", params);
        }
        else
        {
            dirAdapter.reset();
            dirAdapter.setParams(params);
        }
        dirAdapter.setDirView(this);
        // Hides the empty placeholder before the reload begins.
        emptyLayout.setVisibility(View.GONE);
        dirAdapter.refresh();
        dirAdapter.setLoadListener(stateListener);
    }

    public void setCallback(DialogActionListener callback)
    {
        this.callback = callback;
    }

    /**
     * The null checks drop calls made before onCreate has bound the views.
     */
    public void setParentDirName(String name)
    {
        if (parentDirName != null)
        {
            parentDirName.setText(name);
        }
    }

    public void setNewDirButtonText(String str)
    {
        if (newDirButton != null)
        {
            newDirButton.setText(str);
        }
    }

    public void setConfirmText(String str)
    {
        if (confirmButton != null)
        {
            confirmButton.setText(str);
        }
    }

    @Override
    public boolean canProceed()
    {
        // True only while the new-folder input row is visible.
        return backLayout.isShown();
    }

    @Override
    public void proceed()
    {
        // do nothing
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        // 新建文件夹按钮
        case R.id.newdir:
            // The button's label decides the action: the create_new_dir text opens the input row,
            // and any other text, such as ok from initLabels, saves the selection, notifies the
            // callback and closes the dialog.
            if (newDirButton
                    .getText()
                    .equals(activity
                            .getString(R.string.create_new_dir)))
            {
                Logger.info("UploadChooseDirDialog",
                        "newDirBtnCommand!");
                showNewDirInput();
            }
            else
            {
                // 如果不建立新的文件夹，相当于拍照
                saveCurrentDirId();
                // The callback runs before cancel, while the dialog is still showing.
                if (callback != null)
                {
                    callback.onLeftBtnClick(v);
                }
                cancel();
                Logger.info("UploadChooseDirDialog",
                        "camera btn process");
            }
            break;

        // 确认按钮
        case R.id.confirm:
            // The callback runs before cancel; the selection is not saved on this path.
            if (callback != null)
            {
                callback.onRightBtnClick(v);
            }
            cancel();
            break;

        // 确认新建文件夹名称，随后隐藏输入框
        case R.id.newdir_confirm:
            // Whitespace-only names are skipped, but the untrimmed text is what gets sent; the
            // input row hides whether or not a request was made.
            String dirName = newDirNameEdit.getText().toString();
            if (dirName != null && !(dirName.trim()).equals(""))
            {
                this.createDirectory(dirName);
            }
            newDirItem.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            break;
        case R.id.back:
            // Goes to the front entry of dirHistory, or to a new root folder when the history is
            // empty.
            if (!dirHistory.isEmpty())
            {
                JDFile file = (JDFile) dirHistory.remove(0);
                navigateTo(file);
            }
            else
            {
                navigateTo(JDFile.createRootFolder());
            }
            break;
        case R.id.parent_dir:
        {
            // Does nothing until navigateTo has created the adapter; after that, a tap selects the
            // shown folder and marks it in the list.
            if (dirAdapter != null)
            {
                currentDir = rootDir;
                dirAdapter.setSelectedFile(currentDir);
                dirAdapter.notifyDataSetChanged();
                parentDirRadioButton.setChecked(true);
                if (callback != null)
                {
                    callback.onSelected(currentDir);
                }
            }
        }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must come before setContentView, and views are bound before
        // listeners are wired; the first load is then posted on the shared UI handler after 300
        // ms.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.upload_choose_dir_dialog_msg);
        this.bindViews();
        this.bindListeners();
        BaseActivity.uiHandler.postDelayed(new DelayedReloadRunnable(this),
                300);
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int pos, long arg3)
    {
        // Positions at or past the adapter's count are ignored.
        if (dirAdapter != null && pos < dirAdapter.getCount())
        {
            currentDir = dirAdapter.getItemAt(pos);
            if (currentDir != null)
            {
                // Only a non-null item updates the list mark, notifies the callback and moves the
                // check off the header row.
                dirAdapter.setSelectedFile(currentDir);
                dirAdapter.notifyDataSetChanged();
                if (callback != null)
                {
                    callback.onSelected(currentDir);
                }
                parentDirRadioButton.setChecked(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean temp;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Back closes the dialog only when it is shown over FileStoreAcitivity; otherwise the
            // case falls through to default and the base Dialog handles the key.
            if (this.isShowing() && activity instanceof FileStoreAcitivity)
            {
                this.dismiss();
                return true;
            }
        default:
            temp = super.onKeyDown(keyCode, event);
            break;
        }
        return temp;
    }

}
