/*
 * Runs the cloud file-store screen: it lists the current folder, or a filtered view, in a list or
 * a grid through one shared FileListAdapter, and handles folder navigation, edit-mode selection,
 * and delete, move, download and rename requests, plus search, uploads and guide popups. The state
 * shared by the methods is currentDir, dirStack (index 0 is the open folder), the static filterKey
 * (-1 means plain folder browsing) and viewMode (0 list, 1 grid). Folder listings come from
 * CacheManager when a fresh entry exists, or else from a server reload. Transfer callbacks reach
 * the views as messages on fileStoreHandler. onCreate wires the views, and every onStart reloads,
 * through applyPendingDir.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.FileListAdapter;
import com.weltetia.cloud.jbox.adapter.LoadListener;
import com.weltetia.cloud.jbox.adapter.SearchHistoryAdapter;
import com.weltetia.cloud.jbox.adapter.SearchHistoryListener;
import com.weltetia.cloud.jbox.cache.CacheFileData;
import com.weltetia.cloud.jbox.cache.CacheListener;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.ebook.EBookAcitivity;
import com.weltetia.cloud.jbox.emusic.EMusicAcitivity;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.TransferListener;
import com.weltetia.cloud.jbox.localfilemgr.LocalFileManagerActivity;
import com.weltetia.cloud.jbox.util.CameraUtils;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.InputMethodUtil;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.util.SizeFormatter;
import com.weltetia.cloud.jbox.view.ChooseDirDialog;
import com.weltetia.cloud.jbox.view.DialogActionListener;
import com.weltetia.cloud.jbox.view.DismissListener;
import com.weltetia.cloud.jbox.view.DropListView;
import com.weltetia.cloud.jbox.view.FileBottomRelativeLayout;
import com.weltetia.cloud.jbox.view.FolderSelectListener;
import com.weltetia.cloud.jbox.view.Gate;
import com.weltetia.cloud.jbox.view.GuidePageAlbumDialog;
import com.weltetia.cloud.jbox.view.PopupMenu;
import com.weltetia.cloud.jbox.view.UploadTypeDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, text changes, search history, transfer
 * progress, dialog actions and folder selection, so callbacks from the views, adapters and
 * transmission service all land in the methods below and share this instance's fields.
 */
public class FileStoreAcitivity extends BaseActivity implements
		DialogInterface.OnDismissListener, TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SearchHistoryListener, TransferListener,DialogActionListener,Gate,FolderSelectListener,DismissListener {
	Button titleButton;
	/**
	 * When this is set before the activity starts, onStart opens that folder and sets the field
	 * back to null, so each assignment takes effect once.
	 */
	public static JDFile pendingDir;
	TextView titleText;
	private EditText searchEdit;
	LinearLayout backLayout;
	ImageButton transButton;
	ImageButton uploadButton;
	private ImageButton settingButton;
	private ImageView searchIcon;
	RelativeLayout noFileLayout;
	private ImageView spinnerIcon;
	private ListView fileListView;
	private GridView fileGridView;
	FileListAdapter adapter;
	JDFile selectedItem;
	View progressView;
	private RelativeLayout titleTypeLayout;
	/**
	 * Starts at the root folder and is replaced whenever a folder is opened, popped or reloaded;
	 * filtered views leave it unchanged.
	 */
	public JDFile currentDir = JDFile.createRootFolder();
	/**
	 * 0 shows fileListView and 1 shows fileGridView (see updateListVisibility); onCreate
	 * overwrites this from JDBoxApplication.viewMode.
	 */
	private int viewMode = 0;
	/**
	 * Posted from onDismiss2 once the guide popup window exists.
	 */
	private Runnable showGuideTask;
	/**
	 * Posted at most once per install by showFirstRunGuide, after the preference flag is cleared.
	 */
	private Runnable markFirstRunTask;
	
	TextView deleteView;
	TextView downloadView;
	private DropListView dropList;

	PopupMenu popupMenu;
	private LinearLayout searchHistoryLayout;
	GuidePageAlbumDialog guidePopup = null;
	private ListView searchHistoryList;
	PopupWindow guideWindow = null;
	ImageView guideImage = null;
	private Button knowButton = null;
	private RelativeLayout searchLayout;

	SearchHistoryAdapter searchHistoryAdapter;
	// 底部布局
	private FileBottomRelativeLayout bottomLayout;

	// 正在下载，还是正在打开
	private TextView progressTitleView;
	TextView remainView;
	private TextView percentView;
	Dialog downloadDialog;
	ProgressBar progressBar;
	private Button captureButton;
	private HttpTransmissionService transmissionService;
	/**
	 * Set when a folder is opened: true if that folder also exists as a directory on local
	 * storage.
	 */
	boolean isLocalDirectory;

	// stack of folders, top is the current one:
	public   ArrayList dirStack = new ArrayList();

	/**
	 * Static, so it outlives one activity instance; onCreate and initFileList reset it to -1. -1
	 * means plain folder browsing, and other values select a filtered listing loaded by
	 * loadFilteredFiles, with 3 giving the photo-style item handling in onItemClick.
	 */
	static int filterKey = -1;
	/**
	 * When false, onCreate sends message 1 to fileStoreHandler after a 1000 ms delay.
	 */
	public static boolean firstRun = false;
	/**
	 * Paired by index with the R.array.filestore_filter strings in initFilters, so this array
	 * needs at least as many entries as that resource array.
	 */
	int[] filterKeys = new int[] { 1, 2, 3, 5, 0 };
	/**
	 * All filter entries built by initFilters; visibleFilterItems is rebuilt from it on every
	 * filter popup, without the entry whose name matches the current title.
	 */
	ArrayList filterItems = new ArrayList();
	ArrayList visibleFilterItems = new ArrayList();

	/**
	 * Icons for the settings popup in list mode, in the same order as
	 * R.array.filestore_settings_list. Index 0 (upload here), 1 (edit) and 3 (new folder) are
	 * disabled by position in onClick, and index 5 holds the grid icon, which offers the switch to
	 * the other mode.
	 */
	private int[] listPopupIcons = new int[] {
			R.drawable.titlebar_right_pop_upload_here_selector,
			R.drawable.titlebar_right_pop_edit_selector,
			R.drawable.titlebar_right_pop_search_selector,
			R.drawable.titlebar_right_pop_newfile_selector,
			R.drawable.titlebar_right_pop_ref_selector,
			R.drawable.titlebar_right_pop_grid_selector,
			R.drawable.titlebar_right_pop_setting_selector

	};
	// Icons for popup menu in gridView mode
	private int[] gridPopupIcons = new int[] {
			R.drawable.titlebar_right_pop_upload_here_selector,
			R.drawable.titlebar_right_pop_edit_selector,
			R.drawable.titlebar_right_pop_search_selector,
			R.drawable.titlebar_right_pop_newfile_selector,
			R.drawable.titlebar_right_pop_ref_selector,
			R.drawable.titlebar_right_pop_list_selector,
			R.drawable.titlebar_right_pop_setting_selector };

	/**
	 * Attached to the adapter after each plain folder load; filtered loads use a
	 * FileListProgressListener instead.
	 */
	LoadListener loadListener = new FileListChangeListener(this);

	/**
	 * Registered with CacheManager in onCreate, before any list is loaded.
	 */
	CacheListener cacheManager = new FileStoreDataObserver(this);

	/**
	 * Receives what codes 1, 4, 100, 101 and 102 from this class, and runs the posted guide tasks.
	 */
	Handler fileStoreHandler = new FileStoreHandler(this);

	private LinearLayout editMenuLayout;
	/**
	 * Both runnables keep a reference to this activity and are built once here, then reposted as
	 * often as needed.
	 */
	public FileStoreAcitivity() {
		super();
		showGuideTask = new ShowGuideTask(this);
		markFirstRunTask = new ShowLoadingTask(this);

	}

	/**
	 * Needs selectedItem, which onItemClick sets before calling this method; with none, nothing
	 * happens. The dialog's progress views are kept in fields so they stay reachable after this
	 * method returns, and the dialog is shown before its texts are filled in.
	 */
	final void showDownloadDialog() {
		if (selectedItem == null)
			return;
		downloadDialog = new Dialog(this, R.style.dialog_progress);
		LayoutInflater inflater = getLayoutInflater();
		View confirmDialog = inflater.inflate(R.layout.download_open_file,
				null);
		downloadDialog.setContentView(confirmDialog);
		downloadDialog.setCancelable(true);
		Button cancelBtn = (Button) confirmDialog.findViewById(R.id.btnCancel);

		ImageView tvIcon = (ImageView) confirmDialog.findViewById(R.id.tvIcon);
		// For types 1 to 4, a file already in the transmission task list gets the cloud photo
		// icon, and any other file the icon from getFolderIcon(). The other types show the e-book
		// or e-music icon when the id matches one of the two synthetic root entries, and otherwise
		// the icon chosen by the list renderer.
		switch (selectedItem.getType()) {
		case 1:
		case 2:
		case 3:
		case 4:
			if (HttpTransmissionService.isFileInTaskList(selectedItem.getFileId()))
				tvIcon.setImageResource(R.drawable.cloud_photo);
			else
				tvIcon.setImageResource(selectedItem.getFolderIcon());
			break;
		default:
			if (selectedItem.getFileId() == JDFile.TRASH_ROOT_ID)
				tvIcon.setImageResource(R.drawable.cloud_ebook);
			else if (selectedItem.getFileId() == JDFile.SHARED_ROOT_ID)
				tvIcon.setImageResource(R.drawable.cloud_music);
			else
				adapter.listRenderer.setFileIcon2(tvIcon, selectedItem, 0);
			break;

		}

		cancelBtn.setOnClickListener(new DismissDialogListener(this));

		progressBar = (ProgressBar) confirmDialog.findViewById(R.id.progress_bar);
		progressTitleView = (TextView) confirmDialog.findViewById(R.id.tvTitle);
		remainView = (TextView) confirmDialog.findViewById(R.id.tvRemain);
		percentView = (TextView) confirmDialog.findViewById(R.id.tvPercent);
		// The percent text stays hidden; only the title and the size text are shown at first.
		percentView.setVisibility(View.GONE);

		downloadDialog.show();

		progressTitleView.setText(selectedItem.getFileName());
		// The size text is the file's total length through SizeFormatter, wrapped in the loading
		// label and parentheses.
		remainView.setText("正在加载 ("
				+ SizeFormatter.formatSize(selectedItem.getFileLength().longValue())
				+ ")");

		Intent service = new Intent(FileStoreAcitivity.this,
				HttpTransmissionService.class);
		// The service gets the file under the "transmission_file" extra with the
		// "_add_emergency_task" action. Because it travels in an Intent, JDFile has to be
		// Serializable or Parcelable.
		service.setAction("_add_emergency_task");
		service.putExtra("transmission_file",
				selectedItem);
		FileStoreAcitivity.this.startService(service);

		// Dismissing the dialog in any way, including the cancel button, reaches
		// CancelTransmissionDismissListener.
		downloadDialog.setOnDismissListener(new CancelTransmissionDismissListener(this));

		// 事件处理：返回、取消和点击外层界面是否表示取消啊
		downloadDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The preference is set to false and committed before the task is posted, so later visits skip
	 * the guide even if this one is interrupted.
	 */
	final void showFirstRunGuide() {
		if (getPrefs().getBoolean("is_first_into_filestore", true)) {
			SharedPreferences.Editor prefs = BaseActivity.getPrefs().edit();
			prefs.putBoolean("is_first_into_filestore", false);
			prefs.commit();
			fileStoreHandler.post(markFirstRunTask);
		}
	}

	/**
	 * Turns off the title filter area and the upload, transfer and settings buttons together;
	 * enableBottomButtons turns the same four back on.
	 */
	final void disableBottomButtons() {
		titleTypeLayout.setEnabled(false);
		uploadButton.setEnabled(false);
		transButton.setEnabled(false);
		settingButton.setEnabled(false);
	}

	final void enableBottomButtons() {
		titleTypeLayout.setEnabled(true);
		uploadButton.setEnabled(true);
		transButton.setEnabled(true);
		settingButton.setEnabled(true);
	}

	/**
	 * Keeps the two synthetic entries, e-book (TRASH_ROOT_ID) and e-music (SHARED_ROOT_ID), in
	 * step with the "is_book_sync" and "is_music_sync" preferences. It works only on the
	 * unfiltered root listing and edits the adapter's own item list in place before redrawing.
	 */
	private void updateCloudEntries() {
		Logger.info(className, "checkCloudProductIsShowing");
		if (dirStack.size() != 0 || filterKey != -1) {
			Logger.info(className, "return");
			return;
		}
		boolean isBookSync = getBooleanPref("is_book_sync",
				false);
		boolean isMusicSync = getBooleanPref(
				"is_music_sync", false);
		ArrayList files = adapter.getItems();
		if (files == null)
			return;
		// For an empty list with both flags set, music is inserted at index 0 and then book at
		// index 0, so the order is book first, then music.
		if (files.isEmpty()) {
			if (isMusicSync) {
				JDFile musicFile = new JDFile();
				musicFile.setFileId(JDFile.SHARED_ROOT_ID);
				musicFile.setFileName(getString(R.string.my_emusic));
				files.add(0, musicFile);
			}
			if (isBookSync) {
				JDFile bookFile = new JDFile();
				bookFile.setFileId(JDFile.TRASH_ROOT_ID);
				bookFile.setFileName(getString(R.string.my_ebook));
				files.add(0, bookFile);
			}
		} else {
			// hasDirectories() is taken as whether the book entry is already listed, and
			// hasFiles() as whether the music entry is; an entry is added only when it is missing,
			// and removed only when its sync flag is off.
			boolean isBookExist = adapter.hasDirectories();
			boolean isMusicExist = adapter.hasFiles();
			Logger.info(className, "isBookSync,isMusicSync,isBookExist,isMusicExist = "
					+ isBookSync
					+ isMusicSync
					+ isBookExist
					+ isMusicExist);
			// 音乐
			if (!isMusicExist && isMusicSync) {
				JDFile musicFile = new JDFile();
				musicFile.setFileId(JDFile.SHARED_ROOT_ID);
				musicFile.setFileName(getString(R.string.my_emusic));
				files.add(0, musicFile);
			} else if (isMusicExist && !isMusicSync) {
				JDFile musicFile = new JDFile();
				musicFile.setFileId(JDFile.SHARED_ROOT_ID);
				musicFile.setFileName(getString(R.string.my_emusic));
				// The remove only takes effect if JDFile equality matches this newly built object
				// to the listed entry.
				files.remove(musicFile);
			}
			// 图书
			if (!isBookExist && isBookSync) {
				JDFile bookFile = new JDFile();
				bookFile.setFileId(JDFile.TRASH_ROOT_ID);
				bookFile.setFileName(getString(R.string.my_ebook));
				files.add(0, bookFile);
			} else if (isBookExist && !isBookSync) {
				JDFile bookFile = new JDFile();
				bookFile.setFileId(JDFile.TRASH_ROOT_ID);
				bookFile.setFileName(getString(R.string.my_ebook));
				files.remove(bookFile);
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Flips viewMode between 0 and 1, stores it application-wide so new screens open in the same
	 * mode, and then sends the same message 4 that initFileList sends after filling from cache.
	 */
	final void toggleViewMode() {

		if (viewMode == 0) {
			viewMode = 1;
		} else {
			viewMode = 0;
		}
		JDBoxApplication.getInstance().setViewMode(viewMode);
		adapter.hideLoadingIndicator();
		adapter.setViewType(viewMode);
		updateListVisibility();
		fileStoreHandler.sendEmptyMessage(4);

	}

	/**
	 * Reached from the back handler while a filter is active. Filtered views have already emptied
	 * dirStack in updateListVisibility, and initFileList sets filterKey back to -1, so the result
	 * is the plain root listing.
	 */
	private void backToRoot() {

		titleText.setText(R.string.my_store);
		backLayout.setVisibility(View.GONE);
		if (currentDir != null) {
			currentDir.setLocalParentPath("");
		}
		initFileList(JDFile.createRootFolder().getFileId());
	}

	

	/**
	 * Only launches the camera through CameraUtils; onLeftBtnClick calls it.
	 */
	private void startHelp() {
		CameraUtils.startCamera(this);
	}

	/**
	 * Queues the captured image as a single upload into the folder id stored under "image_dir_id",
	 * defaulting to JDFile.NO_ID, and then reports the new task through handleAddTaskResult(true).
	 */
	private void uploadCapturedFile(File file, int reqCode) {
		Long dirId = getLongPref(
				"image_dir_id", JDFile.NO_ID);
		
		if (dirId != null) {
			JDFile jbFile = JDFile.fromLocalFile(file.getPath(), dirId);
			ArrayList uploadList = new ArrayList();
			uploadList.add(jbFile);
			HttpTransmissionService.saveTransmissionList(uploadList);
			handleAddTaskResult(true);
		}

	}


	/**
	 * Always reloads from the server, using {"parentId": fileId} as the request body. The adapter
	 * is created on the first call and reset and re-pointed on later ones, so every listing shares
	 * one adapter and one loading view. A JSONException is only logged, and the request still goes
	 * out.
	 */
	private void loadFileList(Long fileId) {
		HttpResponse dirParams = new HttpResponse();
		try {
			dirParams.put("parentId", fileId);
		} catch (JSONException e) {

			if (Logger.printErrors)
				e.printStackTrace();
		}
		if (adapter == null) {
			adapter = new FileListAdapter(this, fileListView, fileGridView,
					"https://storage.example/s2c/getFileList.html", dirParams);
			adapter.setLoadingView(progressView);
		} else {
			adapter.reset();
		
			adapter.setParams(dirParams);
			adapter.setUrl("https://storage.example/s2c/getFileList.html");
		}
		// The view type is set before reload() so the new rows are built for the current list or
		// grid mode.
		adapter.setViewType(viewMode);
		// The page size carries the current file count only while reload() runs and is then
		// set to 18 for later requests from this adapter (sizes of 18 or less are ignored). Keep
		// the two calls on either side of reload().
		adapter.setPageSize(adapter.getRealCount());
		adapter.reload();
		adapter.setPageSize(18);
		adapter.setLoadListener(loadListener);

	}

	/**
	 * Shows the folder fileId and leaves filtered mode first. A cache entry not marked for refresh
	 * fills the adapter at once; a missing or stale entry goes to loadFileList. In both cases the
	 * synthetic root entries are updated afterwards.
	 */
	void initFileList(Long fileId) {
		
		Logger.debug(className, "initFileList parentId = " + fileId);
		filterKey = -1;
		updateListVisibility();

		if (CacheManager.containsKey(fileId)) {
			CacheFileData cfd = CacheManager.getCacheFileData(fileId);
			boolean isNeedRefresh = cfd.isNeedRefresh();
			// ArrayList.clone() is a shallow copy, so later edits to the adapter's list, such as
			// updateCloudEntries adding entries, do not change the cached list. The file objects
			// themselves are still shared.
			ArrayList files = (ArrayList) cfd.getFiles().clone();
			int defaultClientVersion = cfd.getVersion();
			Logger.debug(className, "initFileList containsKey files size = " + files.size());

			if (isNeedRefresh) {
				loadFileList(fileId);
			} else {
				Logger.debug(className, "initFileList read cache");
				HttpResponse dirParams = new HttpResponse();
				try {
					dirParams.put("parentId", fileId);
				} catch (JSONException e) {

					if (Logger.printErrors)
						e.printStackTrace();
				}
				if (adapter == null) {
					adapter = new FileListAdapter(this, fileListView,
							fileGridView, "https://storage.example/s2c/getFileList.html", dirParams);
					adapter.setLoadingView(progressView);
				} else {
					adapter.reset();
				
					adapter.setParams(dirParams);
					adapter.setUrl("https://storage.example/s2c/getFileList.html");
				}
				adapter.setItems(files);
				// The cached version number is passed as the first argument, together with the
				// parent id.
				adapter.setTotalAndParent(defaultClientVersion, fileId);
				adapter.notifyDataSetChanged();
				adapter.setViewType(viewMode);
				// Both views get the adapter because either one may be visible, depending on
				// viewMode.
				fileListView.setAdapter(adapter);
				fileGridView.setAdapter(adapter);
				
				adapter.setLoadListener(loadListener);
				fileStoreHandler.sendEmptyMessage(4);
			}

		} else {
			loadFileList(fileId);
		}
		// This returns early unless dirStack is empty and no filter is active, so only the root
		// listing gains the synthetic entries.
		updateCloudEntries();
	}
	
	/**
	 * Queries the server for the active filterKey, with an empty keyword and the root folder id.
	 * edit keeps the adapter's select mode across the reload. No cache is read here, and the
	 * page-size adjustment used in loadFileList is not applied.
	 */
	private void loadFilteredFiles(boolean edit) {
		updateListVisibility();

		HttpResponse response = new HttpResponse();
		try {

			
			response.put("filterKey", filterKey);
			response.put("keyword", "");
			response.put("fileId", JDFile.createRootFolder().getFileId());
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (adapter == null) {
			adapter = new FileListAdapter(this, fileListView, fileGridView,
					"https://storage.example/s2c/filterFile.html", response);
			adapter.setLoadingView(progressView);
		} else {
			adapter.reset();
			adapter.setParams(response);
			adapter.setUrl("https://storage.example/s2c/filterFile.html");
		}
		adapter.setSelectMode(edit);
		adapter.setViewType(viewMode);
		adapter.reload();
		adapter.setLoadListener(new FileListProgressListener(this));
	}

	/**
	 * Pre-fills the rename dialog with the name minus its extension, for example "report" for
	 * "report.pdf". RenameCallback gets the extension and the file so it can put the full name
	 * back together. When removeExtension returns null, the whole name is pre-filled.
	 */
	private void showRenameDialog(JDFile file) {
		String ext = FileUtils.getExtensionFromName(file.getFileName());
		String text = FileUtils.removeExtension(file.getFileName());
		if (text == null)
			text = file.getFileName();
		DialogHelper.showInputDialog(this, getString(R.string.re_name),
				getString(R.string.re_name_hint), text, new RenameCallback(this,ext,file));
	}

	/**
	 * An empty or null name sends nothing. Otherwise the request carries the current folder id and
	 * the name, is tied to lastActiveTime, and ReloadResponseHandler handles the response while
	 * the tip dialog is shown.
	 */
	void createFolder(String inputStr) {
		if (!TextUtils.isEmpty(inputStr)) {
			HttpResponse response = new HttpResponse();
			try {
				response.put("parentId", currentDir.getFileId());
				response.put("fileName", inputStr);
			} catch (JSONException e) {

				if (Logger.printErrors)
					e.printStackTrace();
			}
			CommonHttpUtils.postJsonTimed("https://storage.example/s2c/saveDir.html", response.toJSONObject(),
					new ReloadResponseHandler(this),lastActiveTime);
			showTipDialog(this);
		}

		
	}

	/**
	 * Called from onStart. When pendingDir is set, it becomes currentDir, and its path items
	 * replace dirStack only when non-empty; the title and back button are then set and the folder
	 * is loaded. Without a pending folder, the current view is simply refreshed.
	 */
	private void applyPendingDir() {
		if (pendingDir != null) {
			currentDir = pendingDir;
			pendingDir = null;
			ArrayList items = currentDir.getPathItems();
			if (items != null && !items.isEmpty())
				dirStack = items;
			if (currentDir.isRoot()) {
				titleText.setText(R.string.my_store);

			} else {
				titleText.setText(currentDir.getFileName());

			}
			// The back button's visibility is decided by comparing the title text with the root
			// title string.
			if (titleText.getText().toString()
					.equals(this.getResources().getString(R.string.my_store))) {
				backLayout.setVisibility(View.GONE);
			} else {
				backLayout.setVisibility(View.VISIBLE);
			}
			initFileList(currentDir.getFileId());
		} else {
			refreshCurrent();
		}
	}

	/**
	 * Builds one PathEntry per filter label, giving it the key at the same index in filterKeys;
	 * for example, label 0 gets key 1 and label 4 gets key 0.
	 */
	private void initFilters() {
		String[] res = getResources().getStringArray(R.array.filestore_filter);
		for (int i = 0; i < res.length; i++) {
			PathEntry item = new PathEntry(this);
			item.name = res[i];
			item.id = filterKeys[i];
			filterItems.add(item);
		}
	}

	/**
	 * The popup is 120 dp wide, converted to pixels for the current display. It lists every filter
	 * except the one whose name equals the current title, so with five filters and one of them
	 * active, four are offered.
	 */
	private void showFilterPopup() {
		int maxPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
						.getDisplayMetrics());
		
		visibleFilterItems.clear();
		for (int i = 0; i < filterItems.size(); i++) {
			PathEntry item = (PathEntry) filterItems.get(i);
			if (!titleText.getText().equals(item.name))
				visibleFilterItems.add(item);
		}
		String[] res = new String[visibleFilterItems.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = new String(((PathEntry) visibleFilterItems.get(i)).name);
		}
		PopupMenu menu = new PopupMenu(this, res, maxPixels);
		menu.showAsDropDown(titleTypeLayout, -DpiUtil.dpToPx(20.0F), -DpiUtil.dpToPx(7.0F));
		menu.setOnItemClickListener(new PathItemClickListener(this,menu));
	}
	
	/**
	 * Shows the path from the root to the open folder in a popup 4/5 of the display width,
	 * anchored under the title with the same offsets as the filter popup.
	 */
	private void showFolderPopup() { 
		Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = d.getWidth();

		ArrayList folders = new ArrayList();
		// Inserting each entry at index 0 reverses dirStack: [C, P, G] (current first) becomes [G,
		// P, C], and adding the root at index 0 gives [root, G, P, C], outermost folder first.
		for (Object folder : dirStack) {
			folders.add(0, folder);
		}
		folders.add(0, JDFile.createRootFolder());

		dropList.setFilter(folders, null);

		PopupWindow popup = new PopupWindow(dropList, width * 4 / 5,
				LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.titlebar_left_pop_bg));

		popup.showAsDropDown(titleTypeLayout, -DpiUtil.dpToPx(20.0F), -DpiUtil.dpToPx(7.0F));

		dropList.setOnItemClickListener(new FolderItemClickListener(this,folders,popup));

	}
	/**
	 * Requires a non-empty dirStack, since remove(0) throws on an empty list; isUploading calls it
	 * only when the size is not 0. The new top entry, or the root when the stack runs out, becomes
	 * currentDir and is loaded.
	 */
	private void popDirStack() {
		dirStack.remove(0);
		if(dirStack.isEmpty())
			currentDir = JDFile.createRootFolder();
		else currentDir = (JDFile)dirStack.get(0);
		Logger.debug(className, "backParentItem() currentDir=" + currentDir);
		if (currentDir.isRoot()) {
			titleText.setText(R.string.my_store);
			backLayout.setVisibility(View.GONE);
		} else {
			titleText.setText(currentDir.getFileName());
			backLayout.setVisibility(View.VISIBLE);
		}
		initFileList(currentDir.getFileId());
	}

	/**
	 * The list returned by registerScrollListeners() is used as the live selection throughout this
	 * class. The request body has the form {"clientName":"android","deleteList":[{fileId,
	 * parentId, fileName, type}, ...]}, and nothing is sent until the user confirms in
	 * DeleteConfirmListener.
	 */
	private void deleteSelected() {
		
		if (adapter == null)
			return;
		final ArrayList selectedItems = adapter.registerScrollListeners();
		if (selectedItems == null || selectedItems.size() < 1) {
			showShortToast("请选择需要删除的文件");
			return;
		}

		JSONObject jobj = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			for (Object temp : selectedItems) {
				JSONObject file = new JSONObject();
				file.put("fileId", ((JDFile) temp).getFileId());
				file.put("parentId", ((JDFile) temp).getParentId());
				file.put("fileName", ((JDFile) temp).getFileName());
				file.put("type", ((JDFile) temp).getType());
				jsonArray.put(file);
			}
			jobj.put("clientName", "android");
			jobj.put("deleteList", jsonArray);
		} catch (Exception e) {

			if (Logger.printErrors)
				e.printStackTrace();
		}
		DialogHelper.showOkDialog(this, getString(R.string.confirm_delete),
				new DeleteConfirmListener(this,jobj,selectedItems));
	}

	

	/**
	 * The selected items are passed to the dialog as excluded files, and dialog dismissal reaches
	 * onDismiss, which does nothing.
	 */
	private void showMoveDialog() {
		 ChooseDirDialog dialog = new ChooseDirDialog(this);
		 dialog.setExcludedFiles(adapter.registerScrollListeners());
		 dialog.setOnDirSelectedListener(new MoveCallback(this));
		 dialog.setOnDismissListener(this);
		 dialog.show();
	}

	/**
	 * Checks run in this order: a selection, a mounted SD card, then the Wi-Fi-only setting; each
	 * failure returns and leaves edit mode active. Each selected file whose local copy is
	 * non-empty and exactly as long as the remote file is skipped with a toast, for example local
	 * 1000 and remote 1000. A partial copy, such as local 400 of 1000, is queued again.
	 */
	private void downloadSelected() {
		 if (adapter != null) {
		 final ArrayList selectedItems = adapter.registerScrollListeners();
		 ArrayList savedItems = new ArrayList();
		 if (selectedItems == null || selectedItems.size() < 1) {
		 showShortToast("请选择需要下载的文件");
		 return;
		 }
		 if (!FileUtils.isSdCardMounted()) {
		showShortToast(getString(R.string.no_sdcard));
		 return;
		 }
		 if (NetUtils.isOnlyWifiMode()) {
		 final Intent intent = new Intent(FileStoreAcitivity.this,SettingActivity.class);
		 DialogHelper.showOkDialog(FileStoreAcitivity.this, getString(R.string.network_not_consistent), new IntentDialogListener(FileStoreAcitivity.this,intent));
		 return;
		 }
		 for (int i = 0; i < selectedItems.size(); i++) {
		 JDFile fl = (JDFile) selectedItems.get(i);
		
		 if (fl == null)
		 continue;
		 File f = fl.getLocalFile();
		 if (f != null && f.length() > 0
		 && f.length() - fl.getFileLength().longValue() == 0)
		 showShortToast(fl.getFileName() +
		 getString(R.string.file_already_download));
		 else
		 savedItems.add(fl);
		 }
		 if (!(savedItems == null || savedItems.isEmpty())) {
		 HttpTransmissionService.saveTransmissionList(savedItems);
		 handleAddTaskResult(true);
		 }
		 // Runs whether or not anything was queued, so the screen always returns to browse mode
		 // after a download request.
		 adapter.clearSelection();
		 adapter.notifyDataSetChanged();
		 exitEditMode();
		 }
	}
	
	/**
	 * At the unfiltered root, the synthetic e-book and e-music entries are removed first so they
	 * cannot be selected; exitEditMode adds them back through updateCloudEntries.
	 */
	final void enterEditMode() {
			
			if(filterKey == -1 && currentDir.isRoot()){
			boolean isBookExist = adapter.hasDirectories();
			boolean isMusicExist =  adapter.hasFiles();
			ArrayList files = adapter.getItems();
			if(files == null)
				return;
			if(isBookExist){
			JDFile bookFile = new JDFile();
			bookFile.setFileId(JDFile.TRASH_ROOT_ID);
			files.remove(bookFile);
			}
			if(isMusicExist){
				JDFile musicFile = new JDFile();
				musicFile.setFileId(JDFile.SHARED_ROOT_ID);
				files.remove(musicFile);
				}
			}
		// Removing the click listener stops the filter and folder popups from opening while items
		// are being selected.
		titleTypeLayout.setOnClickListener(null);
		spinnerIcon.setVisibility(View.INVISIBLE);
		transButton.setVisibility(View.INVISIBLE);
		settingButton.setVisibility(View.INVISIBLE);
		uploadButton.setVisibility(View.INVISIBLE);

		editMenuLayout.setVisibility(View.VISIBLE);
		titleButton.setVisibility(View.VISIBLE);

		// The browse title is kept in the view's tag, and exitEditMode restores it from there.
		// exitEditMode therefore depends on this method having run first, because a null tag would
		// fail on toString().
		titleText.setTag(titleText.getText());
		titleText.setText("已选定0个");
		backLayout.setVisibility(View.VISIBLE);
		deleteView.setText(R.string.delete_with_count);
		// Select mode is switched on before clearSelection so the selection starts empty. The
		// select-all button is enabled only when the list has items.
		adapter.setSelectMode(true);
		adapter.clearSelection();
		if (adapter.getCount() > 0)
			titleButton.setEnabled(true);
		else
			titleButton.setEnabled(false);
		downloadView.setEnabled(false);
		deleteView.setEnabled(false);
		adapter.setSelectionListener(new SelectionChangeListener(this));
		adapter.notifyDataSetChanged();
		titleButton.setText(getString(R.string.all_check));

	}
	
	/**
	 * Reverses enterEditMode: it restores the synthetic root entries, the buttons and the title,
	 * and chooses the back button's visibility from the restored title text.
	 */
	final void exitEditMode() {
		if(filterKey == -1 && currentDir.isRoot()){
			updateCloudEntries();
		}
		adapter.setSelectMode(false);
		adapter.clearSelection();
		adapter.notifyDataSetChanged();

		titleTypeLayout.setOnClickListener(this);
		transButton.setVisibility(View.VISIBLE);
		settingButton.setVisibility(View.VISIBLE);
		uploadButton.setVisibility(View.VISIBLE);
		spinnerIcon.setVisibility(View.VISIBLE);
		
		editMenuLayout.setVisibility(View.GONE);
		titleButton.setVisibility(View.GONE);
		adapter.setSelectionListener(null);
		
		titleText.setText(titleText.getTag().toString());

		if (titleText.getText().toString()
				.equals(this.getResources().getString(R.string.my_store))) {
			backLayout.setVisibility(View.GONE);
		} else {
			backLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Hides the list, the grid and the empty-folder layout, then shows the view that matches
	 * viewMode. Every filter key from filterKeys also empties dirStack, and a filterKey outside
	 * the listed cases leaves all three hidden.
	 */
	private void updateListVisibility() {
		fileListView.setVisibility(View.GONE);
		fileGridView.setVisibility(View.GONE);
		noFileLayout.setVisibility(View.GONE);
		switch (filterKey) {
		case -1:
			if (viewMode == 0)
				fileListView.setVisibility(View.VISIBLE);
			else
				fileGridView.setVisibility(View.VISIBLE);
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			dirStack.clear();
			if (viewMode == 0)
				fileListView.setVisibility(View.VISIBLE);
			else
				fileGridView.setVisibility(View.VISIBLE);
			break;

		}

	}

	/**
	 * Acts only when pos is negative and focus is true. While a filter is active, 45 dp is added
	 * to the top offset of the row that is scrolled into place.
	 */
	public void restoreListPosition(final int pos, final int top, final int firstTop, boolean focus) {
		if (pos < 0 && focus) {
			if (isInFolder()) {
				fileListView
						.setSelectionFromTop(top, DpiUtil.dpToPx(45.0F) + firstTop);
			} else {
				fileListView.setSelectionFromTop(top, firstTop);
			}
		}

	}

	@Override
	public void onSelected(JDFile file) {
	}

	
	@Override
	public void onError(JDFile file, int error, String reason) {
		// Transfer callbacks are forwarded as messages 100, 101 and 102 through fileStoreHandler. The
		// view work then runs on the thread that created the handler.
		Message msg = new Message();
		// 101 and 102 are used by onCancel and onProgress below.
		msg.what = 100;
		msg.obj = file;
		fileStoreHandler.sendMessage(msg);
	}


	/**
	 * Sends {"type", "status"} to the settings endpoint. SyncToggleResponseHandler receives both
	 * values so it can act on them once the response arrives.
	 */
	public void setUserSettingStatus(final Long type, final boolean status) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", type);
			jobj.put("status", status);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		CommonHttpUtils.postJsonTimed("https://storage.example/s2c/setUserSettingStatus.html", jobj,
				new SyncToggleResponseHandler(this,type,status),
				lastActiveTime);
	}

	@Override
	public void onStart(JDFile file) {
	}

	/**
	 * With text present, the history list is filtered by the trimmed text, and the history adapter
	 * reports back through setHasHistory; clearing the field hides the history.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		if (!TextUtils.isEmpty(arg0)) {
				searchHistoryAdapter.reload(searchEdit.getText().toString().trim());
		} else {
			setHasHistory(false);
		}

	}

	@Override
	public void onPause(JDFile file) {

	}

	@Override
	public void setHasHistory(boolean hasHistory) {
		if (hasHistory) {
			searchHistoryLayout.setVisibility(View.VISIBLE);
		} else {
			searchHistoryLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {

	}

	@Override
	public void onCancel(JDFile file) {
		Message msg = new Message();
		msg.what = 101;
		msg.obj = file;
		fileStoreHandler.sendMessage(msg);
	}


	/**
	 * An empty or null name counts as existing, so callers reject it. With no adapter the answer
	 * is false. Otherwise the match is an exact, case-sensitive equals() against every listed
	 * item, so "Docs" and "docs" are treated as different names.
	 */
	public boolean isNameExists(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return true;
		}
		if (adapter == null) {
			return false;
		}
		ArrayList fileList = adapter.getItems();
		if (fileList != null && fileList.size() >= 1) {
			for (Object temp : fileList) {
				if (fileName.equals(((JDFile) temp).getFileName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onFinish(JDFile file) {
	}


	/**
	 * The option is only logged: the folder on top of dirStack, or the root when the stack is
	 * empty, is reloaded.
	 */
	@Override
	public void onSelected(String option) {
		Logger.debug(className, "onClickChange(" + option +") ");
		if(dirStack.size() == 0)
		{
			currentDir = JDFile.createRootFolder();
			initFileList(JDFile.NO_ID);
		}
		else
		{
			currentDir = (JDFile)dirStack.get(0);
			Logger.debug(className, "onClickChange() currentDir=" + currentDir);
			if (currentDir != null)
				initFileList(currentDir.getFileId());
		}
	}

	@Override
	public void onProgress(JDFile file) {
		Message msg = new Message();
		msg.what = 102;
		msg.obj = file;
		fileStoreHandler.sendMessage(msg);
	}


	/**
	 * Replaces the search text with the chosen keyword, which goes through afterTextChanged again.
	 */
	@Override
	public void onKeywordSelected(String keyword) {
		searchEdit.setText("");
		searchEdit.append(keyword);
	}

	/**
	 * Serves as the back action and always returns true. Each call undoes one layer, in this
	 * order: the guide popup, the search bar, edit mode, a filtered view, the adapter's
	 * fillPageParams panel, and then one folder level. At the root the task moves to the
	 * background rather than finishing the activity.
	 */
	@Override
	public boolean isUploading() {
		Logger.debug(className, "onback.. ");
		if (guidePopup != null && guidePopup.isShowing()) {
			guidePopup.dismiss();
		} else {
			if (progressView != null)
				progressView.setVisibility(View.GONE);
			if (searchLayout.getVisibility() == View.VISIBLE) {
				searchLayout.setVisibility(View.GONE);
			} else if (adapter != null && adapter.isSelectMode()) {
				if (Logger.debugEnabled)
					Logger.debug(className, "onback.." + adapter + ":"
							+ adapter.isSelectMode());
				exitEditMode();
			} else if (isInFolder()) {
				// Going back to the root is refused while the filtered list is still loading.
				if (adapter.isLoading())
					showShortToast(getString(R.string.is_loading_data));
				else
					backToRoot();
			} else {
				Logger.debug(
						className,
						"print the value of currentDir is root file"
								+ currentDir.isRoot());
				Logger.debug(className,
						"print the value of currentdir file " + currentDir);

				LinearLayout fillpageparams = adapter.fillPageParams();
				if (fillpageparams != null
						&& fillpageparams.getVisibility() == View.VISIBLE) {
					fillpageparams.setVisibility(View.GONE);
				} else {
					if (dirStack.size() == 0) {
						boolean result = moveTaskToBack(true);
						Logger.info(className, "isTaskRoot() = " + isTaskRoot()
								+ " result = " + result);
					} else {
						popDirStack();
					}
				}
			}
		}
		return true;
	}

	/**
	 * True whenever any filter is active, since it only checks filterKey against -1.
	 */
	public boolean isInFolder() {
		return filterKey != -1;
	}
	public boolean isFilterMode(){
		return filterKey == 3;
	}

	/**
	 * Built in onCreate and added before setAdapter, because older Android releases accept footer
	 * views only before a ListView has an adapter.
	 */
	public View createHistoryFooter() {
		View footer = getLayoutInflater()
				.inflate(R.layout.serhistoryitem, null);
		TextView tv = (TextView) footer.findViewById(R.id.keyword);
		tv.setText("清除历史记录");
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		footer.setBackgroundColor(getResources().getColor(R.color.gray));
		footer.setOnClickListener(new StoreOpenClickListener(this));
		return footer;
	}

	/**
	 * Requires guidePopup to be non-null. The full-screen guide window is inflated once and
	 * reused, and showGuideTask is posted so the window opens after the current event has
	 * finished.
	 */
	@Override
	public void onDismiss2() {
		guidePopup.dismiss();
		if (guideWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater
					.from(FileStoreAcitivity.this);
			View view = layoutInflater.inflate(R.layout.guidepage, null);
			guideImage = (ImageView) view.findViewById(R.id.guideview);
			knowButton = (Button) view.findViewById(R.id.i_know);
			guideWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			guideWindow.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));
		}
		fileStoreHandler.post(showGuideTask);
		knowButton.setOnClickListener(new PopupCloseListener(this));
	}

	

	/**
	 * In browse mode, the folder on top of dirStack (or the root) is reloaded through
	 * initFileList, which uses the cache when it is fresh. In filter mode the filter query is
	 * repeated with the current select mode, which requires the adapter to exist.
	 */
	public void refreshCurrent() {
		if (progressView != null)
			progressView.setVisibility(View.GONE);

		if (filterKey == -1) {
			if(dirStack.size() == 0)
				initFileList(JDFile.createRootFolder().getFileId());
			else
			{
				 currentDir = (JDFile)dirStack.get(0);
				 initFileList(currentDir.getFileId());
			}
		} else {

			loadFilteredFiles(adapter.isSelectMode());
		}
	}
	
	/**
	 * Reports true only while the search bar is shown; proceed then closes it.
	 */
	@Override
	public boolean canProceed() {
		return searchLayout.isShown();
	}

	@Override
	public void proceed() {
		// The search bar is made INVISIBLE here, while other paths use GONE, so it keeps its
		// layout space.
		searchLayout.setVisibility(View.INVISIBLE);
		setHasHistory(false);
		if (searchEdit != null) {
			InputMethodUtil.hideSoftInput(this, searchEdit);

		}
	}

	/**
	 * Marks the cache entry for the current folder as needing refresh, so the following
	 * refreshCurrent goes to the server instead of the cache. Filtered views always query the
	 * server, so no entry is marked for them.
	 */
	public void reloadDir() {
		if (filterKey == -1) {
			if(dirStack.size() == 0)
				currentDir = JDFile.createRootFolder();
			else currentDir = (JDFile)dirStack.get(0);
			CacheManager.setNeedRefresh(currentDir.getFileId());
		}
		refreshCurrent();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// In select mode, the capture button shows "continue capture" only after a result for
		// request code 2; any other request hides it.
		if (adapter != null && adapter.isSelectMode()) {
			if (requestCode == 2) {
				captureButton.setText(R.string.continue_capture);

				captureButton.setVisibility(View.VISIBLE);
			} else {
				captureButton.setVisibility(View.INVISIBLE);
			}
		}
		if (resultCode == RESULT_OK) {
			String imgPath = "";
			// Only request code 2 yields a path, taken once from FileUtils.consumePhotoUri().
			// Other codes leave imgPath empty, so nothing is uploaded.
			switch (requestCode) {
			case 2:
				Uri uri = FileUtils.consumePhotoUri();
				if (uri != null)
					imgPath = uri.getPath();
				break;

			}
			if (!TextUtils.isEmpty(imgPath)) {
				File file = new File(imgPath);
				if (file.exists()) {
					uploadCapturedFile(file, requestCode);
				}

			}

			// The base class sees only results with RESULT_OK.
			super.onActivityResult(requestCode, resultCode, intent);

		}

	}

	/**
	 * Three branches depend on the search bar: while it is hidden, the view id selects an action;
	 * while it is shown, the search icon runs a search; and any other tap closes the search bar
	 * and the keyboard.
	 */
	@Override
	public void onClick(View view) {
		if (searchLayout.getVisibility() != View.VISIBLE) {

			switch (view.getId()) {
			// Several cases match R.string constants; they fire only for views whose id has been
			// set to those values.
			case R.string.re_name:
				if (adapter != null) {
					final ArrayList selectedItems = adapter.registerScrollListeners();
					// Rename acts only when exactly one item is selected.
					if (selectedItems.size() == 1) {
						showRenameDialog((JDFile) selectedItems.get(0));
					}
				}
				break;
			case R.string.delete:
			case R.id.file_delete_for_edit:
				deleteSelected();
				break;
			case R.string.move:
				showMoveDialog();
				break;
			case R.string.download:
			case R.id.file_download_for_edit:
				downloadSelected();
				 break;
			case R.id.title_text:
			case R.id.title_type_label_layout:
			case R.id.spinner:
				// With an empty dirStack the title opens the filter list; inside a folder it opens
				// the folder path popup.
				if(dirStack.size() == 0)
					showFilterPopup();
				else
					showFolderPopup();
				break;
			case R.id.back_left:
				Logger.debug(className, "onClick R.id.back_left");
				isUploading();
				break;
			case R.id.right_setting:
				int dropwidth = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
								.getDisplayMetrics());

				// The grid variant swaps in gridPopupIcons, whose index 5 offers the list view.
				// Disabling by position matches onPrepareOptionsMenu: upload-here (0) and new
				// folder (3) are off while a filter is active, and edit (1) is off for an empty
				// list.
				if (adapter.isListMode() == false) {
					String[] gridRes = getResources().getStringArray(
							R.array.filestore_settings_grid);
					popupMenu = new PopupMenu(this, gridRes, gridPopupIcons,
							dropwidth);
				} else {
					String[] res = getResources().getStringArray(
							R.array.filestore_settings_list);
					popupMenu = new PopupMenu(this, res, listPopupIcons,
							dropwidth);
				}

				if (isInFolder()) {
					popupMenu.disableItem(0);
					popupMenu.disableItem(3);
				}
				if (adapter.getCount() <= 0) {
					popupMenu.disableItem(1);
				}

				popupMenu.showAsDropDown(findViewById(R.id.right_setting), 0,
						0);

				popupMenu.setOnItemClickListener(new MenuItemClickListener(this));
				break;
			case R.id.right_trans:
				handleAddTaskResult(false);
				break;

			case R.id.right_upload:
				 final UploadTypeDialog uploadDialog = new UploadTypeDialog(this);
				
				 // A filtered view passes no parent folders; plain browsing passes the folder path
				 // and the items currently listed.
				 if (isInFolder())
				 uploadDialog.setParentFiles((ArrayList) null);
				 else {
				 uploadDialog.setParentFiles(dirStack);
				 uploadDialog.setAllFiles(adapter.getItems());
				 }
				 uploadDialog.show();
				break;
			case R.id.title_btn:
				// The button's label is the state: while it reads all_check, a tap selects every
				// item and switches the label to all_no_choose, and the next tap reverses both.
				final String checkFlag = titleButton.getText().toString();
				if (getString(R.string.all_check).equals(checkFlag)) {
					Logger.debug(className, "select_all");
					titleButton.setText(R.string.all_no_choose);
					adapter.selectAll();
				} else {
					Logger.debug(className, "deselect_all");
					titleButton.setText(getString(R.string.all_check));
					adapter.deselectAll();
				}
				adapter.notifyDataSetChanged();
				break;

			case R.id.title_right_btn:

				// The first tap enters edit mode; once in edit mode, the same button opens the
				// camera.
				if (adapter == null || !adapter.isSelectMode()) {
					enterEditMode();
				} else {
					CameraUtils.startCamera(this);
				}
				break;

			}
		}

		else if (view.getId() == R.id.serach_icon) {

			if (searchEdit != null) {
				InputMethodUtil.hideSoftInput(this, searchEdit);
			}

			final String keyword = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(this, R.string.search_condition_cant_empty,
						Toast.LENGTH_SHORT).show();

			}

			else {
				// TYPE_NULL blocks typing while the search screen is open; onResume restores
				// TYPE_CLASS_TEXT.
				searchEdit.setInputType(InputType.TYPE_NULL); 
				if (searchHistoryLayout.isShown()) {
					searchHistoryLayout.setVisibility(View.GONE);
				}
				Intent largeIntent = new Intent(this, SearchableActivity.class);
				largeIntent.putExtra("search_condition", keyword);
				startActivity(largeIntent);
				searchHistoryAdapter.addHistory(keyword);
				searchEdit.setText("");
				searchLayout.setVisibility(View.GONE);

			}

		}

		else {
			searchLayout.setVisibility(View.GONE);
			searchHistoryLayout.setVisibility(View.GONE);
			if (searchEdit != null) {
				InputMethodUtil.hideSoftInput(this, searchEdit);
			}
		}
	}

	/**
	 * Setup order matters in two places: the cache listener is registered before any listing is
	 * loaded, and the history footer is added before the history adapter is set. filterKey is
	 * reset because it is static and may still hold the last instance's filter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_store);

		CacheManager.setListener(cacheManager);

		titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(R.string.my_store);
		// 标题中箭头布局
		titleTypeLayout = (RelativeLayout) findViewById(R.id.title_type_label_layout);
		titleTypeLayout.setOnClickListener(this);
		// 底部布局
		bottomLayout = (FileBottomRelativeLayout) findViewById(R.id.underTitleLayout);
		bottomLayout.setListener(this);
		// 下下载列表
		dropList = new DropListView(this);

		searchEdit = (EditText) this.findViewById(R.id.jbox_serach_edit);

		settingButton = (ImageButton) this.findViewById(R.id.right_setting);

		backLayout = (LinearLayout) this.findViewById(R.id.back_left);

		backLayout.setVisibility(View.GONE);

		transButton = (ImageButton) this.findViewById(R.id.right_trans);
		uploadButton = (ImageButton) this.findViewById(R.id.right_upload);

		fileListView = (ListView) this
				.findViewById(R.id.my_store_file_list);

		searchLayout = (RelativeLayout) this
				.findViewById(R.id.jbox_serach_layout);

		searchIcon = (ImageView) this.findViewById(R.id.serach_icon);
		searchIcon.setOnClickListener(this);

		titleButton = (Button)this.findViewById(R.id.title_btn);

		deleteView = (TextView) this.findViewById(R.id.file_delete_for_edit);
		downloadView = (TextView) this.findViewById(R.id.file_download_for_edit);
		spinnerIcon = (ImageView) this.findViewById(R.id.spinner);
		noFileLayout = (RelativeLayout) this
				.findViewById(R.id.my_store_no_file);
		backLayout.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		transButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		titleButton.setOnClickListener(this);
		fileGridView = (GridView) this.findViewById(R.id.my_store_file_grid);

		progressView = this.findViewById(R.id.my_store_file_progress);

		editMenuLayout = (LinearLayout) findViewById(R.id.file_store_menu_content);

		fileListView.setOnItemClickListener(this);
		fileListView.setOnItemLongClickListener(this);

		fileGridView.setOnItemClickListener(this);
		fileGridView.setOnItemLongClickListener(this);
		
		searchEdit.addTextChangedListener(this);

		searchHistoryLayout = (LinearLayout) findViewById(R.id.serMemoryLayout);
		searchHistoryList = (ListView) findViewById(R.id.serMemoryList);
		searchHistoryList.addFooterView(createHistoryFooter());
		searchHistoryAdapter = new SearchHistoryAdapter(this, this);
		searchHistoryList.setAdapter(searchHistoryAdapter);

		transmissionService = getTransmissionService();

		// The progress listener is registered on the service class statically, so it is replaced
		// each time a new instance is created.
		HttpTransmissionService.setAnimaListener(new DownloadProgressListener(this));
		initFilters();
		viewMode = JDBoxApplication.viewMode;
		filterKey = -1;

		if (!firstRun)
			fileStoreHandler.sendEmptyMessageDelayed(1,
					1000);

	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

	}

	@Override
	public void onDismiss(DialogInterface paramDialogInterface) {

	}

	

	/**
	 * Works in three modes. In filter mode 3, a tap toggles the item's selection or opens the
	 * photo viewer. In select mode, a tap toggles selection while skipping the synthetic entries.
	 * Otherwise a tap opens the entry: a synthetic entry, a task-list item, a folder or a file.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index,
			long arg3) {

		if (isFilterMode()) {
			// In list mode, a position past getCount() is the footer row and has no file.
			if (adapter == null || (adapter.isListMode() && index >= adapter.getCount()))
				return;
			JDFile file = adapter.getFileItem(index);
			Logger.debug(className, "onItemClick file=" + file);

			if (file == null)
				return;
			if (adapter.isSelectMode()) {
				ImageView selectView = (ImageView) view
						.findViewById(R.id.file_select_item_image);
				ImageView coverView = (ImageView) view
						.findViewById(R.id.file_cover_item_image);
				final ArrayList selectedItems = adapter.registerScrollListeners();
				if (selectedItems.contains(file)) {
					// In list mode the row's check image is toggled directly. Grid mode instead
					// passes the whole selection back and redraws every cell.
					if (adapter.isListMode())
						selectView.setVisibility(View.INVISIBLE);
					selectedItems.remove(file);

				} else {
					if (adapter.isListMode())
						selectView.setVisibility(View.VISIBLE);
					selectedItems.add(file);
				}
				// 查询是否修改成完全选择或全不选
				if (adapter.getRealCount() == selectedItems.size()) {
					titleButton.setText(R.string.all_no_choose);
				} else
					titleButton.setText(getString(R.string.all_check));
				if (adapter.selectionListener != null)
					adapter.selectionListener.onSelectionChanged(selectedItems);
				if (!adapter.isListMode()) {
					adapter.setSelectedItems(selectedItems);
					adapter.notifyDataSetChanged();
				}

			} else {
				// The viewer gets type 3, the tapped position and the full item list.
				final ArrayList files = adapter.getItems();

				final Intent localIntent = new Intent();
				localIntent.putExtra("type", 3);
				localIntent.putExtra("photoPosition", index);
				localIntent.putExtra("photolist", files);
				localIntent.setClass(this, DisplayPhotoActivity.class);
				startActivity(localIntent);
			}

		} else if (adapter != null) {

			
			LinearLayout fillpageparams = adapter.fillPageParams();
		
			if (fillpageparams != null
					&& fillpageparams.getVisibility() == View.VISIBLE) {
				fillpageparams.setVisibility(View.GONE);
			} else if (adapter.isSelectMode()) {
				Logger.debug(className, "onItemClick adapter.isEditView() adapter.getCount() "
								+ adapter.getCount());
				if (index >= adapter.getCount())
					return;
				JDFile listFile = adapter.getFileItem(index);
				if (listFile == null)
					return;
				Long fileId = listFile.getFileId();
				// The synthetic e-book and e-music entries cannot be selected.
				if (fileId == JDFile.TRASH_ROOT_ID
						|| fileId == JDFile.SHARED_ROOT_ID) {
					return;
				}
				final ArrayList ids = adapter.registerScrollListeners();
				if (ids.contains(listFile)) {
					ids.remove(listFile);
				} else {
					ids.add(listFile);
				}
				// 查询是否修改成完全选择或全不选
				if (adapter.getRealCount() == ids.size()) {
					titleButton.setText(R.string.all_no_choose);
				} else
					titleButton.setText(getString(R.string.all_check));
				if (adapter.selectionListener != null)
					adapter.selectionListener.onSelectionChanged(ids);
				adapter.notifyDataSetChanged();

			} else {
				if (index >= adapter.getCount())
					return;
				JDFile file = adapter.getFileItem(index);
				if (file == null)
					return;
				if (file.getFileId() == JDFile.TRASH_ROOT_ID) {
					startActivity(new Intent(FileStoreAcitivity.this,
							EBookAcitivity.class));
					return;
				} else if (file.getFileId() == JDFile.SHARED_ROOT_ID) {
					startActivity(new Intent(FileStoreAcitivity.this,
							EMusicAcitivity.class));
					return;
				}
				// Files whose id is in the transmission task list open StartPhotoActivity, with
				// the current folder's name and the file id, instead of being downloaded or
				// opened.
				if (HttpTransmissionService.isFileInTaskList(file.getFileId())) {
					Intent intent = new Intent(this, StartPhotoActivity.class);
					intent.putExtra("albumName",
							currentDir.getFileName());
					intent.putExtra("openAlbum",
							file.getFileId().longValue());
					startActivity(intent);
				} else
				if (file.isFolder()) {

					// currentDir and the title change before the local check, and the offline
					// branch opens LocalFileManagerActivity without pushing the folder onto
					// dirStack.
					currentDir = file;
					
					// 更新标题文字和返回按钮状态
					titleText.setText(currentDir.getFileName());

					backLayout.setVisibility(View.VISIBLE);
					
					Logger.debug(className, "onItemClick LocalParentPath()="
									+ currentDir.getLocalParentPath());
					File templocalDirFile = currentDir.getLocalFile();
					isLocalDirectory = templocalDirFile.exists()
							&& templocalDirFile.isDirectory();
					Logger.debug(className, "onItemClick isDirectoryExsist="
									+ isLocalDirectory);

					if (isLocalDirectory && !NetUtils.isNetworkConnected()) {
						isLocalDirectory = false;
						Intent intent = new Intent();
						intent.putExtra("LocalFile", currentDir);
						intent.setClass(FileStoreAcitivity.this,
								LocalFileManagerActivity.class);
						startActivity(intent);
					} else {

						// The local path grows by one segment per level: a folder "B" under the
						// local parent path "A" gets "A/B", and with an empty parent path it gets
						// "B". A folder with no local copy gets an empty path.
						String currentPath = "";
						if (isLocalDirectory) {
							if (TextUtils.isEmpty(currentDir
									.getLocalParentPath())) {
								currentPath = currentDir.getFileName();
							} else {
								currentPath = currentDir.getLocalParentPath()
										+ "/" + currentDir.getFileName();
							}
							Logger.debug(className, "onItemClick currentPath="
											+ currentPath);
							currentDir.setLocalParentPath(currentPath);
						} else {
							currentDir.setLocalParentPath("");
						}
						// The opened folder goes to index 0, the top of dirStack, before its
						// listing is loaded.
						dirStack.add(0, currentDir );
						initFileList(file.getFileId());
					}

				} else {
					// Kept in a field because showDownloadDialog and the big-file check below read
					// it from there.
					selectedItem = file;
					if(adapter.listRenderer.isImageFile(file)){
					final ArrayList files = adapter.getItems();
					final Intent localIntent = new Intent();
					localIntent.putExtra("type", -1);
					localIntent.putExtra("openfile", file);
					localIntent.putExtra("filelist", files);
					localIntent.setClass(this, DisplayPhotoActivity.class);
					startActivity(localIntent);
					} else {
					File f = file.getLocalFile();
					// A local copy with exactly the remote length is opened directly through an
					// ACTION_VIEW chooser, using the MIME type guessed from the name. Otherwise
					// the checks run in order: network, SD card, Wi-Fi-only setting, and then a
					// confirmation for files longer than 2097152 on a non-Wi-Fi connection; any
					// file that passes them all opens the download dialog.
					if (f.exists() && file.getFileLength() != null && f.length() == file.getFileLength().longValue()) {

						Intent intent = new Intent();
						intent.setDataAndType(Uri.fromFile(f),
								MimeUtil.getMimeType(file.getFileName()));
						intent.setAction(android.content.Intent.ACTION_VIEW);
						startActivity(Intent.createChooser(intent, null));
					} else if (!NetUtils.isNetworkConnected()) {
						showShortToast(getString(R.string.warn_no_net_work));
					} else if (!FileUtils.isSdCardMounted()) {
						showShortToast(getString(R.string.no_sdcard));
					} else if (NetUtils.isOnlyWifiMode()) {
						final Intent intent = new Intent(FileStoreAcitivity.this,SettingActivity.class);
						DialogHelper.showOkDialog(FileStoreAcitivity.this, getString(R.string.network_not_consistent), new IntentConfirmListener(FileStoreAcitivity.this,intent));
						return;
					} else if (!NetUtils.isWifi()
							&& selectedItem.getFileLength() > 2097152L) {
						DialogHelper
								.showConfirmDialog(
										FileStoreAcitivity.this,
										getString(R.string.warn_no_wifi_big_file),
										new CancelDialogListener(FileStoreAcitivity.this),
										new NoOpDialogListener(FileStoreAcitivity.this));
					} else {
						showDownloadDialog();
					}
				}
				}
			}
		}
	}

	/**
	 * Returning true consumes the long press in every case, so no click follows it. enterEditMode
	 * clears the selection, so the pressed item has to be added after that call, never before.
	 */
	@Override
	public boolean onItemLongClick(AdapterView paramAdapterView,
			View paramView, int index, long paramLong) {
		if (adapter.isSelectMode())
			return true;
		// The loading footer sits past the last item and has no file.
		if (index >= adapter.getCount())
			return true;
		JDFile file = adapter.getFileItem(index);

		long fid = file.getFileId().longValue();
		if (fid == JDFile.SHARED_ROOT_ID.longValue()
				|| fid == JDFile.TRASH_ROOT_ID.longValue()) {
			return true;
		}
		enterEditMode();
		adapter.addSelectedItem(file);
		// 查询是否修改成完全选择或全不选
		final ArrayList selectedItems = adapter.registerScrollListeners();
		if (adapter.getRealCount() == selectedItems.size()) {
			titleButton.setText(R.string.all_no_choose);
		} else
			titleButton.setText(getString(R.string.all_check));

		if (adapter.fillPageParams() != null)
			adapter.fillPageParams().setVisibility(View.GONE);
		return true;
	
	}

	@Override
	public void onLeftBtnClick(View view) {
		startHelp();
	}

	/**
	 * Forwards the menu item to the popup's click handler at position itemId - 1, so ids 1, 2, 4,
	 * 5, 6 and 7 map to positions 0, 1, 3, 4, 5 and 6, the same indices the settings popup uses.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		(new MenuItemClickListener(this))
				.onItemClick(null, null, item.getItemId() - 1, 1);

		switch (item.getItemId()) {

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * While the search bar is shown, opening the menu closes the search and history and shows
	 * nothing; edit mode also shows an empty menu. Only plain browsing builds the items, enabling
	 * and disabling them by the same rules as the settings popup.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (searchLayout.isShown()) {
			searchLayout.setVisibility(View.GONE);
			if (searchHistoryLayout.isShown()) {
				searchHistoryLayout.setVisibility(View.GONE);
			}
			menu.clear();
		} else if (adapter.isSelectMode()) {
			menu.clear();
		} else {
			menu.clear();
			MenuItem gatherbeauty = menu.add(0, 1, 0, "上传至此")
					.setIcon(R.drawable.titlebar_right_pop_upload_here_selector);

			MenuItem systemsetting = menu.add(0, 2, 0, "编辑").setIcon(
					R.drawable.titlebar_right_pop_edit_selector);

			
			if (adapter.getCount() > 0) {
				systemsetting.setEnabled(true);
			} else {
				systemsetting.setEnabled(false);
			}
			MenuItem albumUp = menu.add(0, 4, 0, "新建文件夹").setIcon(
					R.drawable.titlebar_right_pop_newfile_selector);

			menu.add(0, 5, 0, "刷新").setIcon(
					R.drawable.titlebar_right_pop_ref_selector);

			if (adapter.isListMode()) {
				menu.add(0, 6, 0, "缩略图").setIcon(
						R.drawable.titlebar_right_pop_grid_selector);
			} else {
				menu.add(0, 6, 0, "列表").setIcon(
						R.drawable.titlebar_right_pop_list_selector);
			}

			menu.add(0, 7, 0, "设置").setIcon(
					R.drawable.titlebar_right_pop_setting_selector);

			if (isInFolder()) {
				gatherbeauty.setEnabled(false);
				albumUp.setEnabled(false);
			}

			return super.onPrepareOptionsMenu(menu);
		}
		return true;
	}

	/**
	 * Restores normal text input after a search has set TYPE_NULL. A guide popup that was showing
	 * is replaced with a new one wired to this activity.
	 */
	@Override
	protected void onResume() {
		Logger.verbose(className, "onresume");
		if (searchEdit.getInputType() == InputType.TYPE_NULL) {
			searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		if (guidePopup != null && guidePopup.isShowing()) {
			guidePopup.dismiss();
			guidePopup = new GuidePageAlbumDialog(FileStoreAcitivity.this);
			guidePopup.setListener(this);
			guidePopup.show();
		}
		super.onResume();
	}

	@Override
	public void onRightBtnClick(View view) {


	}

	/**
	 * Reattaches this activity as the transmission callback and then reloads the view through
	 * applyPendingDir, so every return to the screen refreshes the listing.
	 */
	@Override
	protected void onStart() {
		Logger.verbose(className, "onstart");
		super.onStart();
		if (transmissionService != null)
			transmissionService.setCallback(this);
		applyPendingDir();
	}

	/**
	 * The search icon is enabled only while the field holds text.
	 */
	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
		if (!TextUtils.isEmpty(paramCharSequence)) {
			searchIcon.setEnabled(true);
		} else {
			searchIcon.setEnabled(false);
		}

	}




}
