/*
 * Shows the photos of one album in a grid or a list through PhotoAdapter, which fetches the file
 * list for the album id (parentId) taken from the "openAlbum" extra. Album ids and names come from
 * HttpTransmissionService.taskList and feed the title and the album dropdown. A long press enters
 * edit mode. In edit mode, taps toggle files in selectedFiles, and that list is passed back to the
 * adapter after each change. The title and the delete label show the count. Deleting sends the
 * chosen files as JSON to a confirm dialog. Menu positions are shared between the popup menu and
 * the options menu.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.PhotoAdapter;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.view.PopupMenu;
import com.weltetia.cloud.jbox.view.UploadTypeDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		OnClickListener, OnItemClickListener, OnItemLongClickListener {
	public static long requestTimeout = -1L;

	private final int modeList = 0;
	private final int modeGrid = 1;

	/**
	 * Starts as modeGrid. toggleViewMode switches between modeList and modeGrid and also stores
	 * the value in JDBoxApplication.
	 */
	private int viewMode = 1; // 0--list, 1--grid

	// top bar buttons
	TextView titleText;
	Button allCheckButton;
	private LinearLayout backLayout;
	private RelativeLayout typeLabelLayout;
	private ImageView spinnerIcon;
	private ImageButton uploadButton, transButton, settingButton;

	// ui controls
	TextView deleteText;
	private LinearLayout menuContent;

	private ArrayList allFiles = new ArrayList();
	/**
	 * Files picked in edit mode. Each change is passed to the adapter through setSelectedItems,
	 * and the list is emptied on exitEditMode and in onStart after DisplayPhotoActivity edits.
	 */
	ArrayList selectedFiles = new ArrayList();

	private GridView gridView;
	private ListView listView;
	RelativeLayout emptyView;

	/**
	 * fileIds and fileNames are parallel arrays: index i holds the id and name of the same
	 * taskList entry. Both stay null when taskList is null.
	 */
	long fileIds[] = null;
	String fileNames[] = null;
	public PhotoAdapter adapter;

	/**
	 * Ordered by menu position: 0 upload here, 1 edit, 2 search, 3 new folder, 4 refresh, 5 view
	 * switch, 6 settings. onOptionsItemSelected relies on this order. The grid icon at 5 is used
	 * in list mode, and listMenuIcons in grid mode.
	 */
	private int[] gridMenuIcons = new int[] {
			R.drawable.titlebar_right_pop_upload_here_selector,
			R.drawable.titlebar_right_pop_edit_selector,
			R.drawable.titlebar_right_pop_search_selector,
			R.drawable.titlebar_right_pop_newfile_selector,
			R.drawable.titlebar_right_pop_ref_selector,
			R.drawable.titlebar_right_pop_grid_selector,
			R.drawable.titlebar_right_pop_setting_selector };
	private int[] listMenuIcons = new int[] {
			R.drawable.titlebar_right_pop_upload_here_selector,
			R.drawable.titlebar_right_pop_edit_selector,
			R.drawable.titlebar_right_pop_search_selector,
			R.drawable.titlebar_right_pop_newfile_selector,
			R.drawable.titlebar_right_pop_ref_selector,
			R.drawable.titlebar_right_pop_list_selector,
			R.drawable.titlebar_right_pop_setting_selector };
	long openAlbumId;

	// others
	PopupMenu popupMenu = null;

	private String currentFolderName = null;

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public boolean isUploading() {
		// While adapter.fillPageParams() is true, this call leaves edit mode and returns true
		// instead of deferring to the base class.
		if (adapter != null && adapter.fillPageParams()) {
			if (Logger.debugEnabled)
				Logger.debug(className, "onback.." + adapter.fillPageParams());
			exitEditMode();
			return true;
		}
		return super.isUploading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_setting:
			int width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
							.getDisplayMetrics());
			String menuItems[] = null;
			if (adapter.isListMode()) {
				menuItems = getResources().getStringArray(
						R.array.filestore_settings_list);
				popupMenu = new PopupMenu(this, menuItems, gridMenuIcons, width);
			} else {
				menuItems = getResources().getStringArray(
						R.array.filestore_settings_grid);
				popupMenu = new PopupMenu(this, menuItems, listMenuIcons, width);
			}
			// Positions 0 (upload here) and 3 (new folder) are always disabled. Position 1 (edit)
			// is also disabled when the adapter holds no items.
			popupMenu.disableItem(0);
			popupMenu.disableItem(3);
			if (adapter.getCount() <= 0) {
				popupMenu.disableItem(1);
			}
			popupMenu.showAsDropDown(findViewById(R.id.right_setting), 0, 0);
			popupMenu
					.setOnItemClickListener(new PhotoMenuItemClickListener(this));
			break;
		case R.id.right_trans:
			this.handleAddTaskResult(false);
			break;
		case R.id.back_left:// 返回按钮
			// The first back press in edit mode only leaves edit mode. The activity finishes only
			// when edit mode is off.
			if (adapter != null && adapter.fillPageParams()) {
				if (Logger.debugEnabled)
					Logger.debug(className,
							"onback.." + adapter.fillPageParams());
				exitEditMode();
				break;
			}
			this.finish();
			break;
		case R.id.title_type_label_layout:// 相册列表，TextView 实质弹出下拉
			width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					200, getResources().getDisplayMetrics());
			int width200 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 220, getResources()
							.getDisplayMetrics());
			if (Logger.debugEnabled)
				Logger.debug(className, "onClick R.id.title_text width1 =."
						+ width);
			// The dropdown lists fileNames, and its offsets pull it 20 dp left and 7 dp up from
			// the title area.
			PopupMenu albumMenu = new PopupMenu(this, fileNames, width);
			albumMenu.showAsDropDown(
					findViewById(R.id.title_type_label_layout),
					-DpiUtil.dpToPx(20.0F), -DpiUtil.dpToPx(7.0F));
			albumMenu
					.setOnItemClickListener(new AlbumItemClickListener(this, albumMenu));
			break;
		case R.id.title_btn:// 全选按钮
			String str = allCheckButton.getText().toString();
			if (adapter != null) {
				allFiles = adapter.getItems();
				// The button's own text holds the state: showing upload_all_check means "select
				// all next".
				if (getString(R.string.upload_all_check).equals(str)) {
					allCheckButton.setText(R.string.all_no_choose);
					// The selection is cleared before addAll so no file appears twice. For
					// example, 5 items with 2 already picked gives 5, not 7.
					selectedFiles.clear();
					if (allFiles != null)
						selectedFiles.addAll(allFiles);
					adapter.setSelectedItems(selectedFiles);
				} else {
					allCheckButton.setText(R.string.upload_all_check);
					// Deselecting removes only the adapter's current items, then the labels show
					// the new size, for example "已选择0个" and "删除(0)".
					selectedFiles.removeAll(allFiles);
					adapter.setSelectedItems(selectedFiles);
				}
				adapter.notifyDataSetChanged();
				StringBuffer titlestr = new StringBuffer();
				titlestr.append("已选择").append(selectedFiles.size()).append("个");
				titleText.setText(titlestr);
				StringBuffer deletestr = new StringBuffer();
				deletestr.append("删除(").append(selectedFiles.size()).append(")");
				deleteText.setText(deletestr);
			}
			break;
		case R.id.right_upload:// 上传按钮
			UploadTypeDialog ud = new UploadTypeDialog(this);
			ud.show();
			break;
		case R.id.file_delete_for_edit:// 删除按钮
			deleteSelected();
			break;
		default:
			break;
		}// end swicth
	}// end onClick

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set and titleText found before loadFileNames, because that method
		// writes the album name into titleText.
		setContentView(R.layout.cloud_photo);

		titleText = (TextView) findViewById(R.id.title_text);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing. The title is then set only if a taskList entry
		// has fileId 0.
		openAlbumId = intent.getLongExtra("openAlbum", 0l);
		loadFileNames();

		typeLabelLayout = (RelativeLayout) findViewById(R.id.title_type_label_layout);
		typeLabelLayout.setOnClickListener(this);
		backLayout = (LinearLayout) findViewById(R.id.back_left);
		uploadButton = (ImageButton) findViewById(R.id.right_upload);
		transButton = (ImageButton) findViewById(R.id.right_trans);
		deleteText = (TextView) findViewById(R.id.file_delete_for_edit);
		spinnerIcon = (ImageView) findViewById(R.id.spinner);

		settingButton = (ImageButton) findViewById(R.id.right_setting);
		menuContent = (LinearLayout) findViewById(R.id.file_store_menu_content);
		emptyView = (RelativeLayout) findViewById(R.id.empty_view);
		backLayout.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		transButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		deleteText.setOnClickListener(this);

		allCheckButton = (Button) findViewById(R.id.title_btn);
		allCheckButton.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.my_store_file_grid);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		listView = (ListView) findViewById(R.id.my_store_file_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// updateViewMode needs both views found first. viewMode starts at 1, so the grid is shown
		// first.
		updateViewMode();
		loadFolder(openAlbumId);
	}

	void loadFolder(long folderId) {
		HttpResponse params = new HttpResponse();

		try {
			// A JSONException is only logged, and the request goes ahead without parentId.
			params.put("parentId", folderId);
		} catch (JSONException e) {
			if (Logger.traceEnabled)
				e.printStackTrace();
		}
		// The adapter is created once. Later loads reset it and swap in the new parameters, so the
		// same instance stays bound to both views.
		if (adapter == null) {
			adapter = new PhotoAdapter(this, listView,
					gridView, "http://jbox.jcloud.com/s2c/getFileList.html",
					params);
		} else {
			adapter.reset();
			adapter.setParams(params);
		}
		adapter.setViewType(viewMode);
		adapter.refresh();
		adapter.setLoadListener(new PhotoListChangeListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter != null) {
			JDFile file = adapter.getFileItem(position);
			Logger.debug(className, "onItemClick file=" + file);
			if (file == null) {
				return;
			}
			// In edit mode a tap toggles the file's membership. Otherwise the tap opens
			// DisplayPhotoActivity with type 3, the tapped position and the adapter's full item
			// list.
			if (adapter.fillPageParams()) {
				if (selectedFiles.contains(file))
					selectedFiles.remove(file);
				else {
					selectedFiles.add(file);
				}
				StringBuffer titlestr = new StringBuffer();
				titlestr.append("已选择").append(selectedFiles.size()).append("个");
				titleText.setText(titlestr);
				StringBuffer deletestr = new StringBuffer();
				deletestr.append("删除(").append(selectedFiles.size()).append(")");
				deleteText.setText(deletestr);
			} else {
				ArrayList list = adapter.getItems();
				Intent intent = new Intent();
				intent.putExtra("type", 3);
				intent.putExtra("photoPosition", position);
				intent.putExtra("photolist", list);
				intent.setClass(this, DisplayPhotoActivity.class);
				startActivity(intent);
			}
			// This runs after either branch. For example, 3 items with 3 selected shows
			// all_no_choose; 3 items with 2 selected shows upload_all_check.
			if (adapter.getCount() == selectedFiles.size()) {
				allCheckButton.setText(R.string.all_no_choose);
			} else {
				allCheckButton.setText(R.string.upload_all_check);
			}
			adapter.setSelectedItems(selectedFiles);
			adapter.notifyDataSetChanged();
		}// end if items
	}// end onItemClick

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (adapter != null) {
			JDFile file = adapter.getFileItem(position);
			Logger.debug(className, "onItemClick file=" + file);
			if (file == null) {
				return false;
			}
			// Only a file not yet selected is added and the press consumed with true. A long press
			// on a selected file returns false and changes nothing.
			if (!selectedFiles.contains(file)) {
				if (!adapter.fillPageParams()) {
					enterEditMode();
				}
				selectedFiles.add(file);

				StringBuffer titlestr = new StringBuffer();
				titlestr.append("已选择").append(selectedFiles.size()).append("个");
				titleText.setText(titlestr);
				StringBuffer deletestr = new StringBuffer();
				deletestr.append("删除(").append(selectedFiles.size()).append(")");
				deleteText.setText(deletestr);

				if (adapter.getCount() == selectedFiles.size()) {
					allCheckButton.setText(R.string.all_no_choose);
				} else {
					allCheckButton.setText(R.string.upload_all_check);
				}
				adapter.setSelectedItems(selectedFiles);
				adapter.notifyDataSetChanged();
				return true;
			}
		}// end if items
		return false;
	}// end onItemLongClick

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu ids are turned into popup positions by subtracting 1. For example, id 5 "刷新"
		// becomes position 4, refresh. No id 3 is added, so position 2 (search) cannot be reached
		// from here.
		new PhotoMenuItemClickListener(this).onItemClick(null, null,
				item.getItemId() - 1, 1);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// In edit mode the options menu is emptied and shown with no items.
		if (adapter.fillPageParams()) {
			menu.clear();
			return true;
		} else {
			menu.clear();
			menu.add(0, 1, 0, "上传至此").setIcon(
					R.drawable.titlebar_right_pop_upload_here_selector);
			menu.add(0, 2, 0, "编辑").setIcon(
					R.drawable.titlebar_right_pop_edit_selector);
			menu.add(0, 4, 0, "新建文件夹").setIcon(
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
			// Index 2 is "新建文件夹" because id 3 is skipped. So upload-here and new-folder are
			// disabled, matching the popup, and edit is disabled when the list is empty.
			menu.getItem(0).setEnabled(false);
			menu.getItem(2).setEnabled(false);
			if (adapter.getCount() <= 0) {
				menu.getItem(1).setEnabled(false);
			}
			return super.onPrepareOptionsMenu(menu);
		}
	}

	private void loadFileNames() {
		if (HttpTransmissionService.taskList == null)
			return;

		// Each taskList entry is cast to HttpResponse and must provide "fileId" and "fileName".
		int size = HttpTransmissionService.taskList.size();
		fileIds = new long[size];
		fileNames = new String[size];
		for (int i = 0; i < size; i++) {
			HttpResponse file = (HttpResponse) HttpTransmissionService.taskList.get(i);
			fileIds[i] = file.getLongValue("fileId");
			fileNames[i] = file.getStringValue("fileName");
			// If no entry matches openAlbumId, currentFolderName stays null, and exitEditMode
			// later sets the title from it.
			if (openAlbumId == fileIds[i]) {
				currentFolderName = fileNames[i];
				titleText.setText(currentFolderName);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter already exists here because onCreate calls loadFolder. The static flag is
		// cleared after the reload so the refresh happens only once per edit in
		// DisplayPhotoActivity.
		if (DisplayPhotoActivity.sEditMode) {
			selectedFiles.clear();
			adapter.notifyDataSetChanged();
			loadFolder(openAlbumId);
			DisplayPhotoActivity.sEditMode=false;
		}
	}

	final void updateViewMode() {
		if (modeGrid == viewMode) {
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
	}

	final void toggleViewMode() {
		Animation ani;
		// The animation plays on the view about to become visible. updateViewMode then swaps
		// visibility, and the adapter is told the new type.
		if (this.viewMode == this.modeList) {
			viewMode = modeGrid;
			ani = AnimationUtils.loadAnimation(this, R.anim.transition_in);
			gridView.startAnimation(ani);
		} else {
			viewMode = modeList;
			ani = AnimationUtils.loadAnimation(this, R.anim.transition_in);
			listView.startAnimation(ani);
		}
		JDBoxApplication.getInstance().setViewMode(viewMode);
		updateViewMode();
		adapter.setViewType(viewMode);
	}

	final void enterEditMode() {
		settingButton.setVisibility(View.GONE);
		spinnerIcon.setVisibility(View.GONE);
		uploadButton.setVisibility(View.GONE);
		transButton.setVisibility(View.GONE);
		allCheckButton.setVisibility(View.VISIBLE);
		deleteText.setVisibility(View.VISIBLE);
		menuContent.setVisibility(View.VISIBLE);
		// Removing the listener turns off the album dropdown for as long as edit mode lasts.
		// exitEditMode sets it back.
		typeLabelLayout.setOnClickListener(null);
		titleText.setText("已选择0个");
		deleteText.setText("删除(0)");
		adapter.setSelectMode(true);
		adapter.notifyDataSetChanged();
		allCheckButton.setText(R.string.upload_all_check);
	}

	final void exitEditMode() {
		allCheckButton.setVisibility(View.GONE);
		deleteText.setVisibility(View.GONE);
		menuContent.setVisibility(View.GONE);
		settingButton.setVisibility(View.VISIBLE);
		spinnerIcon.setVisibility(View.VISIBLE);
		uploadButton.setVisibility(View.VISIBLE);
		transButton.setVisibility(View.VISIBLE);
		titleText.setText(currentFolderName);
		typeLabelLayout.setOnClickListener(this);
		// The selection is emptied before the adapter leaves select mode and redraws, so no stale
		// checks remain.
		selectedFiles.clear();
		adapter.setSelectMode(false);
		adapter.notifyDataSetChanged();
	}

	private void deleteSelected() {
		if (adapter != null) {
			// An empty selection shows a toast and opens no dialog.
			if (selectedFiles == null || selectedFiles.size() < 1) {
				BaseActivity.showShortToast("请选择需要删除的文件");
				return;
			}
			final JSONObject data = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				// Builds {"deleteList":[{fileId, parentId, fileName, type}, ...]} with one object
				// per selected file.
				for (JDFile file : (ArrayList<JDFile>) selectedFiles) {
					JSONObject object = new JSONObject();
					object.put("fileId", file.getFileId());
					object.put("parentId", file.getParentId());
					object.put("fileName", file.getFileName());
					object.put("type", file.getType());
					array.put(object);
				}
				data.put("deleteList", array);
			} catch (Exception e) {
				if (Logger.traceEnabled)
					e.printStackTrace();
			}
			DialogHelper.showOkDialog(this, getString(R.string.confirm_delete),
					new DeleteConfirmListener2(this, data));
		}// end if
	}// end deleteSelected
}
