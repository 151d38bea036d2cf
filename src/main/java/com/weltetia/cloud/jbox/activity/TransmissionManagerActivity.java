/*
 * Shows file transfers in two tabs, chosen by currentTab: tasks still in progress through
 * TransmissionAdapter and finished files through TransmissionCompleteAdapter. onCreate reads both
 * lists from the TransTaskManager singleton, builds the views, registers the activity as the
 * transmission service callback and asks the service to begin transferring. The transfer callbacks
 * pass each file event on to the in-progress adapter, and onProgress also posts a
 * TransferProgressUpdater through the handler. Edit mode uses the edit button's label as its
 * state; updateEditState keeps that label and the delete button in step with the selection, and
 * isUploading either leaves edit mode or falls through to back handling. While the search bar is
 * visible, onClick sends every click to the search handling instead of the title buttons.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.OnSelectionChangeListener;
import com.weltetia.cloud.jbox.adapter.SearchHistoryAdapter;
import com.weltetia.cloud.jbox.adapter.SearchHistoryListener;
import com.weltetia.cloud.jbox.adapter.TransmissionAdapter;
import com.weltetia.cloud.jbox.adapter.TransmissionCompleteAdapter;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.TransferListener;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.InputMethodUtil;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.view.FileBottomRelativeLayout;
import com.weltetia.cloud.jbox.view.Gate;
import com.weltetia.cloud.jbox.view.PopupMenu;

import java.util.List;

/**
 * One object serves as the text watcher for the search box, the click, scroll and item listener
 * for the lists and buttons, the search history and transfer callback, and the provider of the
 * Gate-style methods overridden below. Many views are wired to this object, so onClick and
 * onItemClick branch on view id and on currentTab.
 */
public class TransmissionManagerActivity extends BaseActivity implements TextWatcher, 
OnClickListener, OnScrollListener, OnItemClickListener, OnItemLongClickListener,
SearchHistoryListener, TransferListener, Gate {
	private static final String TAG = "TransmissionManagerActivity";

	/**
	 * Set in onCreate from getTransmissionService() and may stay null, so each use below checks it
	 * first.
	 */
	public HttpTransmissionService transmissionService;
	private RelativeLayout titleLayout;
	private ImageButton settingButton;
	private View noFileView;
	private LinearLayout noTransmissionLayout;
	
	TextView titleText;
	private LinearLayout backLeftLayout; 
	private ImageButton uploadButton; 
	private ImageButton transButton;
	
	Button editButton;
	/**
	 * The Handler is created with the activity, so it is bound to the main looper. postUiUpdate
	 * queues its work here instead of running it inside the caller.
	 */
	Handler handler = new Handler();

	private RelativeLayout searchLayout;
	private ImageView searchIcon;
	private EditText searchEdit;
	private LinearLayout searchHistoryLayout;
	private ListView searchHistoryList;
	
	SearchHistoryAdapter searchHistoryAdapter;
	private WakeLock wakeLock;
	/**
	 * Completed tasks. onCreate and refreshCompleteList fill it from getCompletedTasks, and
	 * loadCompleteData fills it from the database. initViews passes it to completeAdapter, so it
	 * must be set before initViews runs.
	 */
	private List dataList = null;
	TransTaskManager uploadManager = null;

	private TextView downloadForEditView;
	private Button deleteButton;
	private LinearLayout editMenuLayout;
	private LinearLayout transingLayout;
	private ListView transedListView;
	TransmissionAdapter transmissionAdapter;
	TransmissionCompleteAdapter completeAdapter;
	
	private ListView transmissionListView;
	/**
	 * Set by onScroll to show whether the started task's row is in the visible range. onCancel
	 * forwards to the adapter only while it is true.
	 */
	private boolean listVisible = true;
	private RelativeLayout titleTypeLayout;
	private FileBottomRelativeLayout bottomLayout;
	private boolean editing = false;
	/**
	 * Filled from upload_stat_array in onCreate. The title dropdown reads index 1 on the
	 * transmission tab and index 0 on the complete tab, so the array needs at least two entries.
	 */
	private String[] statusTitles =	null;
	
	/**
	 * Selects which adapter receives edit, select, delete and click actions, and which menu items
	 * updateMenuItems builds.
	 */
	TransferState currentTab = TransferState.TRANSMISSION;
	String[] menuTitles;
	/**
	 * Paired with menuTitles and null until updateMenuItems first runs. The right_setting click
	 * therefore calls updateMenuItems before showPopupMenu reads both arrays.
	 */
	private int[] menuIcons;
	/**
	 * Both adapters report selection changes to this one listener: the complete adapter from
	 * initViews, the transmission adapter each time showEditView enters edit mode.
	 */
	private OnSelectionChangeListener editListener = new TransmissionRefreshListener(this);
	private OnItemClickListener popupItemClickListener = new TransmissionMenuClickListener(this);
	/**
	 * Replaced by a new PopupMenu on every showPopupMenu call and shown by the caller.
	 */
	PopupMenu menuPopup;

	/**
	 * With mode 0 only the completed list is hidden. Any other mode hides the in-progress layout
	 * and shows the completed list. updateListVisibility then recomputes visibility for
	 * currentTab, so on the transmission tab with tasks present it shows transingLayout again.
	 */
	void showListView(int screenMode) {
		if (screenMode == 0) {
			transedListView.setVisibility(View.GONE);
		} else {
			transingLayout.setVisibility(View.GONE);
			transedListView.setVisibility(View.VISIBLE);
		}
		updateListVisibility();
	}

	/**
	 * On the transmission tab, edit mode starts with delete disabled and grey because nothing is
	 * selected yet. The select-all view is enabled only when there are tasks. The complete tab
	 * only flips its edit flag, because its selection listener was already set in initViews.
	 */
	private void showEditView(TransferState state) {
		Logger.d(TAG, "showEditView");
		editMenuLayout.setVisibility(View.VISIBLE);
		if (TransferState.TRANSMISSION == state) {
			transmissionAdapter.setSelectMode(true);

			deleteButton.setEnabled(false);
			deleteButton.setTextColor(Color.GRAY);
			if (transmissionAdapter.getCount() > 0) {
				downloadForEditView.setEnabled(true);
			} else {
				downloadForEditView.setEnabled(false);
			}
			transmissionAdapter.setListener(editListener);
			transmissionAdapter.notifyDataSetChanged();
		} else if (TransferState.COMPLETE == state) {
			completeAdapter.setEditMode(true);
			completeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike refreshCompleteList, this only replaces dataList. It does not pass the list to
	 * completeAdapter or refresh any views.
	 */
	final void loadCompleteData() {
		dataList = uploadManager.loadCompletedFromDb();
		Logger.d(TAG, "initCompleteData size = " + dataList.size());
	}

	/**
	 * The order matters: onCreate must fill dataList before this runs, because completeAdapter
	 * receives it here. The postUiUpdate call at the top only queues the updater on the main
	 * looper, so it runs after initViews and onCreate have finished building the views.
	 */
	private void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.transmission_title);
		backLeftLayout = (LinearLayout) this.titleLayout.findViewById(R.id.back_left);
		backLeftLayout.setOnClickListener(this);
		titleText = (TextView) this.titleLayout.findViewById(R.id.title_text);
		postUiUpdate();
		titleTypeLayout = (RelativeLayout) findViewById(R.id.title_type_label_layout);
		titleTypeLayout.setOnClickListener(this);
		editButton = (Button) findViewById(R.id.trans_edit);
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.VISIBLE);
		

		uploadButton = (ImageButton) this.titleLayout.findViewById(R.id.right_upload);
		uploadButton.setOnClickListener(this);
		uploadButton.setVisibility(View.GONE);

		transButton = (ImageButton) this.titleLayout.findViewById(R.id.right_trans);
		transButton.setOnClickListener(this);
		transButton.setVisibility(View.GONE);

		settingButton = (ImageButton) this.titleLayout.findViewById(R.id.right_setting);
		settingButton.setOnClickListener(this);

		transingLayout = (LinearLayout) this.findViewById(R.id.transing_layout);

		downloadForEditView = (TextView) findViewById(R.id.file_download_for_edit);
		downloadForEditView.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.file_delete_for_edit);
		deleteButton.setOnClickListener(this);

		editMenuLayout = (LinearLayout) findViewById(R.id.file_store_menu_content);

		transedListView = (ListView) findViewById(R.id.transed_layout);

		noTransmissionLayout = (LinearLayout) findViewById(R.id.no_transmission_contents);
		noFileView = findViewById(R.id.no_file);
		completeAdapter = new TransmissionCompleteAdapter(this);
		completeAdapter.setSelectionListener(editListener);
		// The complete list starts outside edit mode; showEditView and isUploading switch it
		// later.
		completeAdapter.setEditMode(false);
		completeAdapter.refreshFiles(dataList);
		transedListView.setAdapter(completeAdapter);
		transedListView.setDivider(null);
		transedListView.setOnItemClickListener(this);
		transedListView.setOnItemLongClickListener(this);
		
		bottomLayout = (FileBottomRelativeLayout) this.findViewById(R.id.underTitleLayout);		
		bottomLayout.setListener(this);
		
		// search mode
		searchEdit = (EditText) findViewById(R.id.jbox_serach_edit);
		searchLayout = (RelativeLayout) findViewById(R.id.jbox_serach_layout);
		searchIcon = (ImageView) this.findViewById(R.id.serach_icon);
		searchIcon.setOnClickListener(this);
		
		searchEdit.addTextChangedListener(this);
		searchHistoryLayout = (LinearLayout) this.findViewById(R.id.serMemoryLayout);
    	searchHistoryList = (ListView) this.findViewById(R.id.serMemoryList);
    	// The footer is added before setAdapter, which ListView required on platform versions
    	// before KitKat.
    	View searchHistoryFooter = createSearchHistoryFooter();
		searchHistoryList.addFooterView(searchHistoryFooter);
    	
		searchHistoryAdapter = new SearchHistoryAdapter(this, this);
    	searchHistoryList.setAdapter(searchHistoryAdapter);
    	 
		transmissionListView = (ListView) findViewById(R.id.transmission_contents_list);
		transmissionAdapter = new TransmissionAdapter(this);
		transmissionListView.setAdapter(transmissionAdapter);
		transmissionListView.setOnItemLongClickListener(this);
		transmissionListView.setOnItemClickListener(this);
		// Only the in-progress list gets the scroll listener, so listVisible tracks rows of that
		// list alone.
		transmissionListView.setOnScrollListener(this);
	}

	/**
	 * Data and string arrays are loaded before initViews because the views read them. The wake
	 * lock is only created here: onResume acquires it and onPause releases it. If there are no
	 * untransferred tasks, the edit button is disabled and greyed. In that case the task manager
	 * listener is not set to the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate()");

		setContentView(R.layout.transmission_activity);
		uploadManager = TransTaskManager.getInstance();
		dataList = uploadManager.getCompletedTasks();
		statusTitles =	getResources().getStringArray(R.array.upload_stat_array);
		menuTitles = getResources().getStringArray(R.array.upload_manager_menu);
		initViews();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the lock is held, which is
		// between onResume and onPause.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		transmissionService = getTransmissionService();
		if (transmissionService != null) {
			Logger.d(TAG, "onResume() set listener");

			transmissionService.setCallback(this);
		}

		List transings = uploadManager.getUnTransTasks();
		Logger.d(TAG, "onCreate() upload size=" + transings.size());
		if (transings != null && transings.size() > 0) {
			// The adapter is registered with the task manager before it receives the task list.
			// onDestroy removes this registration.
			uploadManager.setListener(transmissionAdapter);
			transmissionAdapter.setTasks(transings);
		} else {
			editButton.setEnabled(false);
			editButton.setTextColor(getResources().getColor(
					R.color.file_list_divide_color));
		}
		
		updateListVisibility();
		
		if (transmissionService != null) {
			transmissionService.setCallback(this);
			// The callback is registered just before this call, so progress events from the
			// transfer it starts reach this activity.
			transmissionService.beginTransmissionTask2();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uploadManager.setListener(null);
	}
	
	@Override
	public void onStart(JDFile file) {
	}

	@Override
	public synchronized void onPause(JDFile file) {
		transmissionAdapter.onPause(file);
	}

	@Override
	public synchronized void onCancel(JDFile file) {
		if (currentTab == TransferState.COMPLETE) {
			transingLayout.setVisibility(View.GONE);
		} else {
			if (listVisible) {
				transmissionAdapter.onCancel(file);
			}
		}
	}

	@Override
	public synchronized void onFinish(JDFile file) {
		transmissionAdapter.onFinish(file);
	}

	@Override
	public synchronized void onProgress(JDFile file) {
		postUiUpdate();
		transmissionAdapter.onProgress(file);
	}


	@Override
	public synchronized void onError(JDFile file, int code, String msg) {
		transmissionAdapter.onError(file, code, msg);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (!transmissionAdapter.isSelectMode()
				&& !completeAdapter.getEditMode()) {
			if (currentTab == TransferState.TRANSMISSION) {
				showEditView(TransferState.TRANSMISSION);
			} else {
				showEditView(TransferState.COMPLETE);
			}
			onEditButtonClick();
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Releasing only when the lock is held keeps this from throwing if onResume did not
		// acquire it.
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (searchEdit.getInputType() == InputType.TYPE_NULL) {
			searchEdit.setInputType(1);
		}
		TransferCompletionThread thread = new TransferCompletionThread(this);
		thread.start();
		if (searchHistoryAdapter != null) {
			searchHistoryAdapter.notifyDataSetChanged();
		}
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	final void pauseAllTransmissions() {
		// Does nothing when the adapter is missing or empty; otherwise it calls startAll on the
		// adapter.
		if (transmissionAdapter != null && transmissionAdapter.getCount() > 0) {
			Logger.d(TAG, "mTansAdapter.getCount() = " + transmissionAdapter.getCount());
			transmissionAdapter.startAll();
		}
	}

	/**
	 * The tasks are cleared and the empty view shown only when there are tasks. The service
	 * callback is removed in every case, so later transfer events no longer reach this activity.
	 */
	final void deleteAllTransmissions2() {
		Logger.d(TAG, "deleteAllTransmissions()");
		if (transmissionAdapter != null && transmissionAdapter.getCount() > 0) {

			transmissionAdapter.clearTasks();
			transingLayout.setVisibility(View.GONE);
			noTransmissionLayout.setVisibility(View.VISIBLE);
		}
		if (transmissionService != null) {
			Logger.d(TAG, "onResume() set listener");

			transmissionService.setCallback((TransferListener) null);
		}

	}

	final void retryAllTransmissions2() {
		Logger.d(TAG, "retryAllTransmissions()");
		// In wifi-only mode, no retry happens: the user gets a dialog pointing to settings
		// instead. Otherwise the adapter's saveTasks runs when it has tasks.
		if (NetUtils.isOnlyWifiMode()) {
			goToSettings();
		} else {
			if (transmissionAdapter != null
					&& transmissionAdapter.getCount() > 0) {
				transmissionAdapter.saveTasks();
			}
		}
	}

	/**
	 * Counts the selected rows against all rows of the current tab's adapter. Example: 3 rows with
	 * 3 selected sets isAllSelected, the label becomes all_no_choose and delete reads "(3)". With
	 * 0 selected, delete is disabled and grey, and the label shows select_all in edit mode or edit
	 * outside it; the isAllSelected value is then unused.
	 */
	final void updateEditState() {
		int size = 0;
		int total = 0;
		boolean isAllSelected = false;
		if (currentTab == TransferState.TRANSMISSION) {
			size = transmissionAdapter.getSelectedTasks().size();
			total = transmissionAdapter.getCount();
			isAllSelected = (size == total) ? true : false;
		} else {
			size = completeAdapter.getSelectedFiles().size();
			total = completeAdapter.getCount();
			isAllSelected = (size == total) ? true : false;
		}
		if (size <= 0) {
			deleteButton.setEnabled(false);
			deleteButton.setTextColor(Color.GRAY);
			if (currentTab == TransferState.TRANSMISSION) {
				if (transmissionAdapter.isSelectMode() == true) {
					editButton.setText(getString(R.string.select_all));
				} else {
					editButton.setText(getString(R.string.edit));
				}
			} else {
				if (completeAdapter.getEditMode()) {
					editButton.setText(getString(R.string.select_all));
				} else {
					editButton.setText(getString(R.string.edit));
				}
			}
		} else {
			deleteButton.setEnabled(true);
			deleteButton.setTextColor(getResources().getColor(R.color.titlebar_text_white));
			if (isAllSelected == true) {
					editButton.setText(getString(R.string.all_no_choose));
			} else {
					editButton.setText(getString(R.string.select_all));
			}
		}
		// The delete label always carries the count, including "(0)".
		deleteButton.setText(getString(R.string.delete) + "(" + size + ")");
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			searchHistoryAdapter.reload(searchEdit.getText().toString().trim());
		} else {
			this.setHasHistory(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			searchIcon.setEnabled(true);
		} else {
			searchIcon.setEnabled(false);
		}
	}
	
	@Override
	public void setHasHistory(boolean hasHis) {
		if (hasHis) {
			searchHistoryLayout.setVisibility(View.VISIBLE);
		} else {
			searchHistoryLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Scrolls the completed list (mode 0) or the transmission list back to the
	 * given position when no position is set and a scroll is requested.
	 */
	public void restoreScrollPosition(int position, int top, int offset,
			boolean needScroll, int mode) {
		// setSelectionFromTop takes an item index and a pixel distance from the list top, so top
		// is used as the row index and offset as the pixel distance.
		if (position < 0 && needScroll) {
			if (mode == 0) {
				transedListView.setSelectionFromTop(top, offset);
			} else {
				transmissionListView.setSelectionFromTop(top, offset);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// remember whether the running task's row is currently on screen
		int startedIndex = transmissionAdapter.getStartedPosition();
		// Example: with firstVisibleItem 5 and visibleItemCount 4, a started index of 6 sets
		// listVisible to true, and an index of 2 sets it to false.
		if (startedIndex >= firstVisibleItem && startedIndex <= (firstVisibleItem + visibleItemCount)) {
			listVisible = true;
		} else {
			listVisible = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * Each call queues a new TransferProgressUpdater, so frequent progress callbacks each add one
	 * updater to the handler queue.
	 */
	public void postUiUpdate() {
		this.handler.post(new TransferProgressUpdater(this));
	}

	/**
	 * The transmission tab gets seven icons. Its two variants differ only in the title array and
	 * the first icon, chosen by isPauseAllMode. The complete tab gets two icons and its own title
	 * array.
	 */
	public void updateMenuItems(boolean isPauseAllMode) {

		if (currentTab == TransferState.TRANSMISSION) {
			if (isPauseAllMode) {
				this.menuTitles = this.getResources().getStringArray(R.array.upload_manager_menu1);
				this.menuIcons = new int[] { R.drawable.titlebar_right_pop_ref_selector,
						R.drawable.document_action_menu_remove_selector, R.drawable.titlebar_right_pop_ref_selector,
						R.drawable.titlebar_right_pop_alltask_selector, R.drawable.titlebar_right_pop_upload_here_selector,
						R.drawable.titlebar_right_pop_downtask_selector,
						R.drawable.titlebar_right_pop_setting_selector
						};

			} else {
				this.menuTitles = this.getResources().getStringArray(R.array.upload_manager_menu);
				this.menuIcons = new int[] { R.drawable.titlebar_right_pop_paurse_selector,
						R.drawable.document_action_menu_remove_selector, R.drawable.titlebar_right_pop_ref_selector,
						R.drawable.titlebar_right_pop_alltask_selector, R.drawable.titlebar_right_pop_upload_here_selector,
						R.drawable.titlebar_right_pop_downtask_selector,
						R.drawable.titlebar_right_pop_setting_selector
						};
			}
		} else {
			this.menuTitles = this.getResources().getStringArray(R.array.upload_manager_complete);
			this.menuIcons = new int[] { R.drawable.document_action_menu_remove_selector,
					R.drawable.titlebar_right_pop_setting_selector
					};
		}
	}
	


	private void showToast2(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * 120dp is converted to pixels for the current density, for example 240px at density 2.0. The
	 * popup is built from the current menuTitles and menuIcons but not shown; the caller calls
	 * showAsDropDown.
	 */
	public void showPopupMenu() {
		
		int widthPx = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
		menuPopup = new PopupMenu(this, menuTitles, menuIcons, widthPx);
		menuPopup.setOnItemClickListener(popupItemClickListener);
	}
	
	private boolean handleBack() {
		boolean result = true;
		// With no complete adapter, back always finishes the activity and returns true.
		if (this.completeAdapter == null) {
			this.finish();
		} else {
			// While a folder of the completed list is browsed, back restores the list and stays on
			// this screen (returns false). Otherwise it finishes the activity and returns true.
			if (completeAdapter.getInDirectory()) {
				completeAdapter.refreshFiles((List) null);
				completeAdapter.notifyDataSetChanged();

				// Both branches return false; only the empty view depends on whether rows remain.
				if (completeAdapter.getCount() > 0) {
					noFileView.setVisibility(View.GONE);
					result = false;
				} else {
					noFileView.setVisibility(View.VISIBLE);
					result = false;
				}
			} else {
				this.finish();
			}
		}
		return result;
	}
	
	/**
	 * Re-reads completed tasks from the task manager and switches between the list and the empty
	 * layout. getCompletedTasks must not return null here, since size() is called on the result.
	 */
	public void refreshCompleteList() {
		dataList = uploadManager.getCompletedTasks();
		completeAdapter.refreshFiles(dataList);
		completeAdapter.notifyDataSetChanged();
		if (dataList.size() > 0) {
			this.noTransmissionLayout.setVisibility(View.GONE);
			this.transedListView.setVisibility(View.VISIBLE);
		} else {
			this.transedListView.setVisibility(View.GONE);
			this.noTransmissionLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * On the transmission tab, an empty list shows the empty layout, disables the edit button and
	 * leaves edit mode if either adapter is in it. On the complete tab, the list is reloaded and
	 * the edit button is enabled only when rows exist. noFileView is hidden on every path.
	 */
	public void updateListVisibility() {
		if (currentTab == TransferState.TRANSMISSION) {
			if (transmissionAdapter.getCount() > 0) {
				transingLayout.setVisibility(View.VISIBLE);
				noTransmissionLayout.setVisibility(View.GONE);
			} else {
				transingLayout.setVisibility(View.GONE);
				noTransmissionLayout.setVisibility(View.VISIBLE);
				editButton.setEnabled(false);
				editButton.setTextColor(getResources().getColor(R.color.file_list_divide_color));
				if (transmissionAdapter.isSelectMode() || completeAdapter.getEditMode()) {
					isUploading();
				} 
			}
		} else {
			refreshCompleteList();
			if (completeAdapter.getCount() > 0) {
				editButton.setEnabled(true);
				editButton.setTextColor(getResources().getColor(R.color.titlebar_text_white));
			} else {
				editButton.setEnabled(false);
				editButton.setTextColor(getResources().getColor(R.color.file_list_divide_color));
			}
		}
		if (noFileView != null && noFileView.getVisibility() == View.VISIBLE) {
			noFileView.setVisibility(View.GONE);
		}
	}
	
	public void goToSettings() {
		// The settings intent is handed to ConfirmIntentListener together with the network message
		// shown in the OK dialog.
		Intent settings = new Intent(this,
				SettingActivity.class);

		DialogHelper.showOkDialog(
				this,
				getString(R.string.network_not_consistent),
				new ConfirmIntentListener(this,
						settings));
	}

	
	/**
	 * The button label drives the flow: select_all selects every row, all_no_choose clears the
	 * selection, and edit enters edit mode. Entering edit mode is refused with a toast, returning
	 * early, when the tab has no rows. updateEditState then resets the label from the real counts.
	 * Example: 2 rows with the label select_all gives selectAll, then size 2 of total 2, and the
	 * label becomes all_no_choose.
	 */
	private void onEditButtonClick() {
		boolean isTrans = false;
		if (currentTab == TransferState.TRANSMISSION) {
			isTrans = true;
		}
		if (this.getString(R.string.select_all).equals(editButton.getText())) {
			Logger.d(TAG, "select all");
			editButton.setText(this.getString(R.string.all_no_choose));
			if (isTrans) {
				transmissionAdapter.selectAll();
				transmissionAdapter.notifyDataSetChanged();
			} else {
				completeAdapter.selectAll();
				completeAdapter.notifyDataSetChanged();
			}
		} else if (this.getString(R.string.all_no_choose).equals(editButton.getText())) {
			settingButton.setVisibility(View.GONE);
			editButton.setText(this.getString(R.string.select_all));
			if (isTrans) {
				transmissionAdapter.clearSelection();
				transmissionAdapter.notifyDataSetChanged();
			} else {
				completeAdapter.clearSelection();
				completeAdapter.notifyDataSetChanged();
			}
		} else if (this.getString(R.string.edit).equals(editButton.getText())) {
			if (isTrans) {
				if (transmissionAdapter != null && transmissionAdapter.getCount() <= 0) {
					showToast2(this.getString(R.string.has_no_transmissions));
					return;
				}
				this.showEditView(TransferState.TRANSMISSION);
			} else {
				if (completeAdapter != null && completeAdapter.getCount() <= 0) {
					showToast2(this.getString(R.string.has_no_transmissions));
					return;
				}
				this.showEditView(TransferState.COMPLETE);
			}
			settingButton.setVisibility(View.GONE);
			editButton.setText(this.getString(R.string.select_all));
		}
		updateEditState();
	}
	
	/**
	 * Leaves edit mode only when the current tab's adapter is in it; it runs after each delete.
	 */
	private void exitEditIfSelected() {
		if (currentTab == TransferState.TRANSMISSION) {
			if (transmissionAdapter.isSelectMode()) {
				isUploading();
			}
		} else {
			if (completeAdapter.getEditMode()) {
				isUploading();
			}
		}
	}
	
	@Override
	public boolean isTaskRunning() {
		if (searchLayout.isShown() == true) {
			searchLayout.setVisibility(View.GONE);
			if(searchHistoryLayout.isShown() == true)
				searchHistoryLayout.setVisibility(View.GONE);
		}
		if (settingButton != null) {
			settingButton.performClick();
		}
		return true;
	}
	
	@Override
	public boolean isUploading() {
		boolean flag = true;
		if (transmissionAdapter.isSelectMode() || completeAdapter.getEditMode()) {
			transmissionAdapter.setSelectMode(false);
			if (transmissionAdapter != null && transmissionAdapter.getCount() > 0) {
				transmissionAdapter.notifyDataSetChanged();
			}
			completeAdapter.setEditMode(false);
			if (completeAdapter != null && completeAdapter.getCount() > 0) {
				completeAdapter.notifyDataSetChanged();
			}
			editMenuLayout.setVisibility(View.GONE);
			settingButton.setVisibility(View.VISIBLE);
			editButton.setText(this.getString(R.string.edit));
			deleteButton.setText(this.getString(R.string.delete)
					+ "(0)");
		} else {
			// super.isUploading runs only after handleBack has finished the activity.
			if (handleBack()) {
				flag = super.isUploading();
			} 
		}
		return flag;
	}

	@Override
	public boolean canProceed() {
		return (searchLayout.isShown() == true);
	}

	@Override
	public void proceed() {
		// INVISIBLE rather than GONE still lets onClick's visibility check fail, so later clicks
		// go to the normal switch.
		searchLayout.setVisibility(View.INVISIBLE);
		this.setHasHistory(false);
		if (searchEdit != null) {
			InputMethodUtil.hideSoftInput(this, searchEdit);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (transmissionAdapter != null) {
			transmissionAdapter.closeMenu();
		}
		int flag;
		if (searchLayout.getVisibility() == View.VISIBLE) {
			flag = v.getId();
			if (flag == R.id.serach_icon) {
				// 点了搜索图标
				if (searchEdit != null) {
					InputMethodUtil.hideSoftInput(this, searchEdit);
				}
				String serContent = searchEdit.getText().toString().trim();
				// 清空了搜索内容
				if (TextUtils.isEmpty(serContent)) {
					Toast.makeText(this, R.string.search_condition_cant_empty, Toast.LENGTH_SHORT).show();
				} else {
					// TYPE_NULL blocks typing until onResume sets the field back to text input.
					searchEdit.setInputType(InputType.TYPE_NULL);
					if(searchHistoryLayout.isShown() == true)
						searchHistoryLayout.setVisibility(View.GONE);
					Intent intent = new Intent(TransmissionManagerActivity.this,
							SearchableActivity.class);
					intent.putExtra("search_condition", serContent);
					startActivity(intent);
					searchHistoryAdapter.addHistory(serContent);
					// Clearing the text fires afterTextChanged with empty text, which hides the
					// history panel.
					searchEdit.setText("");
					searchLayout.setVisibility(View.GONE);
				}
			} else {
				searchLayout.setVisibility(View.GONE);
				searchHistoryLayout.setVisibility(View.GONE);
				if (searchEdit != null) {
					InputMethodUtil.hideSoftInput(this, searchEdit);
				}
			}
		} else {
			switch (v.getId()) {
			case R.id.back_left:
				// press back button
				handleBack();
				break;
			case R.id.trans_edit:
				onEditButtonClick();
				break;
			// Leaves edit mode, then shows a 100dp dropdown with a single status title chosen by
			// the current tab. TransmissionTabClickListener receives the popup so it can act on
			// the selection.
			case R.id.title_type_label_layout:
				if (transmissionAdapter.isSelectMode() || completeAdapter.getEditMode()) {
					isUploading();
				} 
				int widthPx = (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
				String[] statusTitles;
				if (currentTab == TransferState.TRANSMISSION) {
					statusTitles = new String[]{this.statusTitles[1]};
				} else {
					statusTitles = new String[]{this.statusTitles[0]};
				}
					PopupMenu popup = new PopupMenu(this, 
							statusTitles, widthPx);
				    // The negative offsets shift the dropdown 10dp left and 7dp up from the title
				    // label.
				    popup.showAsDropDown(this.titleTypeLayout, -DpiUtil.dpToPx(10.0F), -DpiUtil.dpToPx(7.0F));
				    popup.setOnItemClickListener(new TransmissionTabClickListener(this, popup));
				break;
			case R.id.right_setting:
				// click the right setting icon
				if (transmissionAdapter.isSelectMode() || completeAdapter.getEditMode()) {
					isUploading();
				} 
				// The menu arrays are rebuilt from the pause-all state each time, because
				// showPopupMenu reads them.
				updateMenuItems(uploadManager.isPauseAll());
				showPopupMenu();
				menuPopup.showAsDropDown(this.findViewById(R.id.right_setting),0,0);
				break;
				
			// After deleting, visibility is refreshed first, which may already leave edit mode
			// when the list becomes empty. Then the labels are updated, the current tab's edit
			// mode is ended if still active, and a screen update is queued.
			case R.id.file_delete_for_edit:
				Logger.d(TAG, "delete item");
				if (currentTab == TransferState.TRANSMISSION) {
					transmissionAdapter.deleteSelected();
					transmissionAdapter.notifyDataSetChanged();
				} else {
					completeAdapter.deleteSelectedFiles();
					completeAdapter.notifyDataSetChanged();
				}
				updateListVisibility();
				updateEditState();
				exitEditIfSelected();
				postUiUpdate();
				break;
			case R.id.file_download_for_edit:
				// Toggles between all_check and all_no_choose and always acts on the transmission
				// adapter, whatever the tab.
				if (this.downloadForEditView.getText().equals(this.getString(R.string.all_check))) {
					transmissionAdapter.selectAll();
					this.downloadForEditView.setText(R.string.all_no_choose);
					Logger.d(TAG, "select all");
				} else {
					this.downloadForEditView.setText(R.string.all_check);
					transmissionAdapter.clearSelection();
				}
				transmissionAdapter.notifyDataSetChanged();
				updateEditState();
				break;
				
			case R.id.right_trans:
				// Leaves edit mode and opens search. With empty text the icon is disabled;
				// leftover text reloads matching history.
				if (transmissionAdapter.isSelectMode() || completeAdapter.getEditMode()) {
					isUploading();
				} 
				searchLayout.setVisibility(View.VISIBLE);
				searchEdit.requestFocus();
				String search = searchEdit.getText().toString().trim();
				if ("".equals(search)) {
					searchIcon.setEnabled(false);
				} else {
					searchHistoryAdapter.reload(search);
				}
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (currentTab == TransferState.TRANSMISSION) {
			if (transmissionAdapter != null) {
				transmissionAdapter.doItemClick(view, position);
			}
		} else {
			if (!completeAdapter.getEditMode()) {
				completeAdapter.openItemAt(position);
			} else {
				View view1 = view.findViewById(R.id.file_list_item_check_box);
				view1.performClick();
			}
			if (completeAdapter.getCount() <= 0) {
				noFileView.setVisibility(View.VISIBLE);
			} else {
				noFileView.setVisibility(View.GONE);
			}

		}
	}
	
	@Override
	public void onKeywordSelected(String keyword) {
		this.searchEdit.setText("");
		this.searchEdit.append(keyword);
	}
	
	/**
	 * Reuses the history row layout as a "clear history" footer: centred text on a grey
	 * background, with taps handled by ListRefreshClickListener. It is inflated with a null
	 * parent, so the XML root's layout parameters are not applied.
	 */
	public View createSearchHistoryFooter() {
		LayoutInflater inflater = this.getLayoutInflater();
		View footerView = inflater.inflate(R.layout.serhistoryitem, null);
		TextView clearHistoryText = (TextView) footerView.findViewById(R.id.keyword);
		clearHistoryText.setText("清除历史记录");
		clearHistoryText.setGravity(Gravity.CENTER_HORIZONTAL);
		footerView.setBackgroundColor(getResources().getColor(R.color.gray));
		footerView.setOnClickListener(new ListRefreshClickListener(this));
		return footerView;
	}
	
}
