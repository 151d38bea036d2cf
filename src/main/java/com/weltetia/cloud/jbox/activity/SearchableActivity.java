/*
 * Lets the user search the cloud file store by keyword and then open or download a result. Typing
 * filters a history list through SearchHistoryAdapter. The search button sends the keyword to
 * SearchListAdapter as JSON params and records it in the history. Tapping a result opens a local
 * copy that is already complete, warns about network or storage conditions, or starts a download
 * through HttpTransmissionService with a progress dialog. Transfer events arrive through
 * TransferListener and are passed on as messages to the handler, and onStart relies on onCreate
 * having already fetched the service before it registers this activity as the callback.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.PageListener;
import com.weltetia.cloud.jbox.adapter.SearchHistoryAdapter;
import com.weltetia.cloud.jbox.adapter.SearchHistoryListener;
import com.weltetia.cloud.jbox.adapter.SearchListAdapter;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.TransferListener;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.InputMethodUtil;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.util.SizeFormatter;
import com.weltetia.cloud.jbox.view.FileBottomRelativeLayout;
import com.weltetia.cloud.jbox.view.Gate;

import java.io.File;

import org.json.JSONException;

public class SearchableActivity extends BaseActivity implements
                                                    TextWatcher,
                                                    View.OnClickListener,
                                                    AdapterView.OnItemClickListener,
                                                    SearchHistoryListener,
                                                    TransferListener,
                                                    Gate {
    
    private Button searchButton;
    private TextView titleView;
    private ListView fileListView;
    /**
     * Drives the result list: it holds the request params, reloads on refresh and returns the
     * JDFile behind each row.
     */
    SearchListAdapter searchTask;
    Dialog progressDialog;
    /**
     * The file tapped most recently; it is set before the network checks so the dialogs and
     * showDownloadProgress can use it afterwards.
     */
    JDFile pendingFile;
    ProgressBar progressBar;
    TextView remainView;
    private TextView percentView;
    TextView emptyView;
    private FileBottomRelativeLayout bottomLayout;
    EditText searchInput;
    private LinearLayout memoryLayout;
    private ListView memoryList;
    SearchHistoryAdapter memoryAdapter;
    private LinearLayout backLayout;

    /**
     * -2 means the search has no folder scope, and doSearch sends a fileId only when the value
     * differs from -2; no code in this class changes it.
     */
    private long parentFileId = -2;
    private HttpTransmissionService transmissionService;
    /**
     * Transfer callbacks and input taps all post to this handler by message code: 1111 from
     * onCreate and input taps, 100 for error, 101 for progress (onCancel), 102 for completion
     * (onProgress).
     */
    private Handler handler = new SearchHandler(this);
    /**
     * Attached to the result adapter on every search in doSearch.
     */
    PageListener pageListener = new EmptyStateListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.search);
        
        searchButton = (Button)findViewById(R.id.title_search);
        searchButton.setOnClickListener(this);
        
        searchInput = (EditText)findViewById(R.id.jbox_serach_edit);
        searchInput.setOnClickListener(this);
        
        fileListView = (ListView)findViewById(R.id.search_file_list);
        backLayout = (LinearLayout)findViewById(R.id.back_left);
        backLayout.setOnClickListener(this);
        
        emptyView = (TextView)findViewById(R.id.tv_empty);
        
        searchInput.addTextChangedListener(this);
        memoryLayout = (LinearLayout)findViewById(R.id.serMemoryLayout);
        bottomLayout = (FileBottomRelativeLayout)findViewById(R.id.underTitleLayout);
        bottomLayout.setListener(this);
        
        memoryList = (ListView)findViewById(R.id.serMemoryList);
        // The footer is added before setAdapter, as older ListView versions require, and sits
        // below the history rows.
        memoryList.addFooterView(createHistoryFooter());
        memoryAdapter = new SearchHistoryAdapter(this, this);
        memoryList.setAdapter(memoryAdapter);
        
        // The params start as an empty HttpResponse; doSearch replaces them before each refresh.
        searchTask = new SearchListAdapter(this,
                fileListView,
                "http://files.example/s2c/search.html",
                new HttpResponse());
        fileListView.setOnItemClickListener(this);
        // Fetched here, before onStart runs, so that onStart can register this activity as the
        // callback.
        transmissionService = getTransmissionService();
        // Posts code 1111 after 500 ms, the same code that a tap on the input field sends.
        handler.sendEmptyMessageDelayed(1111, 500);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Skipped when no service was obtained; in that case this activity is not set as the
        // callback.
        if (transmissionService != null) {
            transmissionService.setCallback(this);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.jbox_serach_edit:
            handler.sendEmptyMessage(1111);
            break;
        case R.id.title_search:
            // Only the raw text is checked, so a keyword made of spaces passes and is searched and
            // stored as typed.
            String searchString = searchInput.getText().toString();
            if (TextUtils.isEmpty(searchString)) {
                Toast.makeText(this, R.string.search_condition_cant_empty, Toast.LENGTH_SHORT).show();
            } else {
                // Hides the history panel before results load; the keyword is recorded only after
                // the request has been started.
                setHasHistory(false);
                doSearch(searchString);
                memoryAdapter.addHistory(searchString);
            }
            break;
        case R.id.back_left:
            finish();
            break;
        default:
            break;
        }
    }

    private void doSearch(String keywords) {
        // Hides the empty-state text while the new query loads.
        emptyView.setVisibility(View.GONE);
        HttpResponse params = new HttpResponse();
        try {
            params.put("keyword", keywords);
            if (parentFileId != -2) {
                params.put("fileId", parentFileId);
            }
        } catch (JSONException e1) {
            // On a JSON error the search stops here, before the adapter, keyboard or focus are
            // touched.
            if (Logger.TRACE) {
                e1.printStackTrace();
            }
            return;
        }
        searchInput.setError(null);
        // setParams has to run before refresh so the new keyword is the one requested.
        searchTask.setParams(params);
        searchTask.refresh();
        if (searchInput != null) {
            InputMethodUtil.hideSoftInput(this, searchInput);
        }
        if (fileListView != null) {
            fileListView.requestFocus();
        }
        searchTask.setPageListener(pageListener);
    } 

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        if (searchTask != null) {
            JDFile item = searchTask.getItemAt(pos);
            if (item != null) {
                if (item.isFile()) {
                    pendingFile = item;
                    File local = item.getLocalFile();
                    // A cached copy counts only when it exists and its byte length equals the
                    // server length; a null server length sends the tap down the checks below.
                    // Example: 1000 local bytes against 1200 reported leads to a new download.
                    if (local.exists() && item.getFileLength() != null && local.length() == item.getFileLength()) {
                        Intent intent = new Intent();
                        intent.setDataAndType(Uri.fromFile(local), MimeUtil.getMimeType(item.getFileName()));
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        // Opens the local copy in a viewer the user chooses, typed by the MIME
                        // type of the file name.
                        startActivity(Intent.createChooser(intent, null));
                    } else if (!NetUtils.isNetworkConnected()) {
                        this.showShortToast(getString(R.string.warn_no_net_work));
                    } else if (!FileUtils.isSdCardMounted()) {
                        this.showShortToast(getString(R.string.no_sdcard));
                    } else if (NetUtils.isOnlyWifiMode()) {
                        Intent setting = new Intent(this, SettingActivity.class);
                        DialogHelper.showOkDialog(
                                this,
                                getString(R.string.network_not_consistent),
                                new OpenIntentClickListener(this, setting));
                    } else if (!NetUtils.isWifi() && pendingFile.getFileLength() > 2 * 1024 * 1024) {
                        DialogHelper.showConfirmDialog(
                                this,
                                getString(R.string.warn_no_wifi_big_file),
                                new ReloadClickListener(this),
                                new EmptyClickListener(this));
                    } else {
                        showDownloadProgress();
                    }
                } else {
                    // A folder is passed through a static field, then the store screen is brought
                    // up with CLEAR_TOP and this search screen closes.
                    FileStoreAcitivity.pendingDir = item;
                    Intent livelyList = new Intent(this, FileStoreAcitivity.class);
                    livelyList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(livelyList);
                    finish();
                }
            }
        }
    }
    
    final void showDownloadProgress() {
        // Does nothing when no file has been tapped.
        if (this.pendingFile != null) {
            this.progressDialog = new Dialog(this, R.style.dialog_progress);
            View layout = this.getLayoutInflater().inflate(R.layout.download_open_file, null);
            this.progressDialog.setContentView(layout);
            this.progressDialog.setCancelable(true);
            Button cancel = (Button)layout.findViewById(R.id.btnCancel);
            ImageView icon = (ImageView)layout.findViewById(R.id.tvIcon);
            // Types 1 to 4 get an icon based on whether the file is already in the service task
            // list; other types are matched against the special root ids, with the list's own icon
            // loader as the fallback.
            switch (pendingFile.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
                boolean in = HttpTransmissionService.isFileInTaskList(pendingFile.getFileId());
                if (!in) {
                    icon.setImageResource(this.pendingFile.getFolderIcon());
                } else {
                    icon.setImageResource(R.drawable.cloud_photo);
                }
                break;
            default:
                if (pendingFile.getFileId() == JDFile.TRASH_ROOT_ID) {
                    icon.setImageResource(R.drawable.cloud_ebook);
                } else if(pendingFile.getFileId() == JDFile.SHARED_ROOT_ID) {
                    icon.setImageResource(R.drawable.cloud_music);
                } else {
                    searchTask.dataLoader.setFileIcon2(icon, pendingFile, 0);
                }
                break;
            }
            // The cancel button and the percent text are hidden, so the dialog closes only through
            // back or an outside touch, and either one runs CancelTaskDismissListener.
            cancel.setVisibility(View.GONE);
            // These views are stored in fields and stay null until the first download dialog is
            // built.
            progressBar = (ProgressBar)layout.findViewById(R.id.progress_bar);
            titleView = (TextView)layout.findViewById(R.id.tvTitle);
            remainView = (TextView)layout.findViewById(R.id.tvRemain);
            percentView = (TextView)layout.findViewById(R.id.tvPercent);
            percentView.setVisibility(View.GONE);
            this.progressDialog.show();
            this.titleView.setText(this.pendingFile.getFileName());
            // Shows the file name and its formatted size while loading.
            this.remainView.setText("正在加载 (" + SizeFormatter.formatSize(this.pendingFile.getFileLength()) + ")");
            // The download is requested through an intent to the service that carries the JDFile
            // as an extra.
            Intent post = new Intent(this, HttpTransmissionService.class);
            post.setAction("_add_emergency_task");
            post.putExtra("transmission_file", this.pendingFile);
            this.startService(post);
            this.progressDialog.setOnDismissListener(new CancelTaskDismissListener(this));
            this.progressDialog.setCanceledOnTouchOutside(true);
        }
    }
    
    @Override
    public void onError(JDFile file, int error, String msg) {
        // Transfer events hand the file to the handler as the message object instead of updating
        // views here.
        Message m = new Message();
        m.what = 100;
        m.obj = file;
        handler.sendMessage(m);
    }
    
    @Override
    public void onStart(JDFile file) {
    }

    @Override
    public void onProgress(JDFile file) {
        Message m = new Message();
        m.what = 102;
        m.obj = file;
        handler.sendMessage(m);
    }

    @Override
    public void onFinish(JDFile file) {
    }

    @Override
    public void onPause(JDFile file) {
    }

    @Override
    public void onCancel(JDFile file) {
        Message m = new Message();
        m.what = 101;
        m.obj = file;
        handler.sendMessage(m);
    }

    @Override
    public void setHasHistory(boolean isShow) {
        if (isShow) {
            memoryLayout.setVisibility(View.VISIBLE);
        } else {
            memoryLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Filters the history by the field's trimmed text as it stands before the pending edit is
        // applied.
        memoryAdapter.reload(searchInput.getText().toString().trim());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing "a" enables the button, deleting the last character disables it, and a
        // single space still enables it.
        if (!TextUtils.isEmpty(s)) {
            searchButton.setEnabled(true);
        } else {
            searchButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // Both edits go through the TextWatcher methods, so the button ends up enabled whenever
        // the selected keyword is non-empty.
        searchInput.setText("");
        searchInput.append(keyword);
    }

    public View createHistoryFooter() {
        // The footer row reuses the history item layout with centered text and a gray background;
        // its clicks go to SearchButtonClickListener.
        View view = getLayoutInflater().inflate(R.layout.serhistoryitem, null);
        TextView clearHistory = (TextView)view.findViewById(R.id.keyword);
        clearHistory.setText("清除历史记录");
        clearHistory.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setBackgroundColor(this.getResources().getColor(R.color.gray));
        view.setOnClickListener(new SearchButtonClickListener(this));
        return view;
    }

    @Override
    public boolean canProceed() {
        // The step may go ahead only while the history panel is on screen; isShown also needs
        // every ancestor to be visible.
        return memoryLayout.isShown();
    }

    @Override
    public void proceed() {
        // INVISIBLE keeps the panel's space in the layout, unlike the GONE that setHasHistory
        // uses.
        memoryLayout.setVisibility(View.INVISIBLE);
        if (searchInput != null) {
            InputMethodUtil.hideSoftInput(this, searchInput);
        }
    }
    
}
