/*
 * Dialog for browsing folders listed over HTTP and picking one. onCreate wires the title buttons,
 * back item and list, then loads the top-level listing. Tapping a folder makes it currentDir and
 * loads its children, and the back item moves currentDir to its parent and reloads. Every load
 * goes through one DirListAdapter, created on the first load and reset with new parameters
 * afterwards; BackItemVisibilityListener fixes the back item once a load succeeds. OK reports
 * currentDir to the OnDirSelectedListener and closes the dialog.
 */
package com.weltetia.cloud.jbox.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.DirListAdapter;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 选择移动到哪个目录对话框
 * 
 */
public class ChooseDirDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private Button            cancelButton;
    private Button            okButton;
    private ListView          dirList;
    private DirListAdapter    dirAdapter;
    private OnDirSelectedListener dirSelectedListener;
    private BaseActivity      activity;
    /**
     * Handed to the adapter as its filter only when the adapter is created on the first load. To
     * take effect it must be set before onCreate runs, because later loads reuse the adapter
     * without applying it again.
     */
    private ArrayList         excludedFiles;
    
    /**
     * Folder the user navigated into or last tapped. It starts at the root and is read by
     * BackItemVisibilityListener.
     */
    JDFile                    currentDir = JDFile.createRootFolder();
    /**
     * Row for going up one level; assigned in onCreate.
     */
    View                      backItem;
    
    /**
     * 构造
     * 
     * @param activity
     */
    public ChooseDirDialog(BaseActivity activity) {
    
        super(activity);
        this.activity = activity;
    }
    
    /**
     * 确认选择
     */
    private void confirmSelection() {
    
        // With no current folder the dialog just closes. Otherwise the listener, if set, receives
        // currentDir before the dialog is cancelled.
        if (currentDir == null) {
            cancel();
        } else {
            if (dirSelectedListener != null) {
                dirSelectedListener.onDirSelected(currentDir);
            }
            cancel();
        }
    }
    
    /**
     * 加载文件夹
     * 
     * @param parentId
     */
    private void loadDirectory(long parentId) {
    
        // Request parameters hold only the parentId whose children are listed.
        HttpResponse requestParams = new HttpResponse();
        try {
            requestParams.put("parentId", parentId);
        } catch (JSONException e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
        }
        // The first load creates the adapter bound to dirList and applies the exclusion filter.
        // Later loads reset that same adapter and swap in the new parameters.
        if (null == dirAdapter) {
            dirAdapter = new DirListAdapter(activity, dirList, "http://storage.example/s2c/getFileList.html", requestParams);
            dirAdapter.setFilter(excludedFiles);
        } else {
            dirAdapter.reset();
            dirAdapter.setParams(requestParams);
        }
        // The progress view and a fresh BackItemVisibilityListener are set on every load, before
        // refresh starts the request.
        dirAdapter.setProgressView(findViewById(R.id.choose_dir_dialog_first_loading_item));
        dirAdapter.setLoadListener(new BackItemVisibilityListener(this));
        dirAdapter.refresh();
    }
    
    /**
     * 选择完成监听器
     * 
     * @param dirSelectedListener
     */
    public void setOnDirSelectedListener(OnDirSelectedListener dirSelectedListener) {
    
        this.dirSelectedListener = dirSelectedListener;
    }
    
    /**
     * @param excludedFiles the excludedFiles to set
     */
    public void setExcludedFiles(ArrayList excludedFiles) {
    
        this.excludedFiles = excludedFiles;
    }
    
    @Override
    public void onClick(View v) {
    
        // Left title button cancels, right title button confirms, and the back item goes up one
        // level.
        switch (v.getId()) {
        case R.id.title_left_btn:
            cancel();
            break;
        case R.id.title_right_btn:
            confirmSelection();
            break;
        case R.id.choose_dir_dialog_back_item:
            // Hidden at once; BackItemVisibilityListener sets its visibility again after the
            // parent's listing loads.
            backItem.setVisibility(View.GONE);
            if (currentDir != null) {
                if (currentDir != null) {
                    // The parent's file id becomes the parentId of the next request.
                    currentDir = currentDir.getParentFolder();
                } else {
                    currentDir = JDFile.createRootFolder();
                }
                loadDirectory(currentDir.getFileId());
            }
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setContentView(R.layout.choose_dir_dialog);
        this.cancelButton = (Button) findViewById(R.id.title_left_btn);
        cancelButton.setText(R.string.cancel);
        cancelButton.setVisibility(View.VISIBLE);
        this.okButton = (Button) findViewById(R.id.title_right_btn);
        okButton.setText(R.string.ok);
        okButton.setVisibility(View.VISIBLE);
        backItem = findViewById(R.id.choose_dir_dialog_back_item);
        backItem.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.choise_which_dir_to_move);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dirList = (ListView) findViewById(R.id.choose_dir_list);
        dirList.setOnItemClickListener(this);
        // The back item starts hidden, and the first load asks for the children of JDFile.NO_ID.
        findViewById(R.id.choose_dir_dialog_back_item).setVisibility(View.GONE);
        backItem.setVisibility(View.GONE);
        loadDirectory(JDFile.NO_ID);
    }
    
    /**
     * Positions at or beyond the adapter's count are ignored. The tapped item becomes currentDir
     * even when it is not a folder, and only folders trigger a load of their children, so OK after
     * tapping a non-folder reports that item.
     */
    @Override
    public void onItemClick(AdapterView parent, View View, int pos, long id) {
    
        if (null != dirAdapter && pos < dirAdapter.getCount()) {
            currentDir = dirAdapter.getItemAt(pos);
            if (currentDir != null && currentDir.isFolder()) {
                loadDirectory(currentDir.getFileId());
            }
        }
    }
}
