/*
 * Lets the user browse folders under a root directory passed in the launching intent and save one
 * as the download path. paths is a stack of opened folders from root to current; openFolder pushes
 * onto it, goBackToParentFolder pops it through truncatePathStack, and the drop-down popup lists
 * it. filsList holds the current folder's readable and writable subdirectories, is shared with
 * DownloadPathAdapter, and is refilled on each openFolder. The choose button writes currentPath to
 * the download_path preference and closes the screen.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.view.DropListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SDCardPathActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView listView;
	private LinearLayout linearLayout;
	private RelativeLayout no_file_RelativeLayout;
	
	List paths = new ArrayList();
	List filsList = new ArrayList();
	private String currentPath = null;
	private String rootPath = null;
	/**
	 * Default label only; onCreate replaces it with the choose button's text before the first
	 * openFolder.
	 */
	String titlePrefix = "您选择文件夹：";
	DownloadPathAdapter filsAdapter;
	TextView titleText;
	ImageView spinner;
	PopupWindow popupWindow;
	DropListView listView2;
	Button choose;
	
	private RelativeLayout titleLabelLayout = null;
	private Button newFolder = null;

	/**
	 * Serves as back handling: with only the root on the stack the screen closes, otherwise it
	 * steps up one folder. It returns true in both cases.
	 */
	@Override
	public boolean isUploading() {
		if (paths.size() < 2) {
			finish();
		} else {
			goBackToParentFolder();
		}
		return true;
	}

	/**
	 * With paths [root, root/a, root/a/b], cuIndex is 2, so root/a is reopened and the stack is
	 * cut to [root, root/a]; openFolder does not push root/a again because it is already present.
	 */
	private void goBackToParentFolder() {
		int cuIndex = paths.size() - 1;
		String open = (String) paths.get(cuIndex - 1);
		truncatePathStack(cuIndex - 1);
		openFolder(open);
	}

	private LinearLayout LinearLayout_back;

	
	// 根据下载路径，打开下载文件夹
	final void openFolder(String path) {
		if (!path.equals(rootPath)) {
			choose.setText(titlePrefix);
		}
		// Keeps the tappable title area, which opens the path popup, at least 100 pixels wide.
		if (titleLabelLayout.getWidth() < 100) {
			titleLabelLayout.setMinimumWidth(100);
		}
		// The contains check means a folder already on the stack is not pushed a second time.
		if (!paths.contains(path)) {
			paths.add(path);
		}
		if (filsList.size() != 0) {
			filsList.clear();
		}

		File f = new File(path);
		titleText.setText(f.getName());
		// listFiles returns null for an unreadable or non-directory path; the loop guard turns
		// that into an empty listing.
		File[] files = f.listFiles();
		File file;
		for(int i=0; files != null && i<files.length; i++) {
			file = files[i];
			// Only subfolders that can be both read and written are offered.
			if (file.isDirectory() && file.canRead() && file.canWrite()) {
				filsList.add(file.getAbsolutePath());
			}
		}
		// 如果没有路径或者右方按钮状态处理
		if (filsList.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			no_file_RelativeLayout.setVisibility(View.VISIBLE);
		} else {
			Collections.sort(filsList, new FileNameComparator(this));
			linearLayout.setVisibility(View.VISIBLE);
			no_file_RelativeLayout.setVisibility(View.GONE);
			// The adapter is created on the first non-empty folder and reused afterwards.
			if (filsAdapter == null) {
				filsAdapter = new DownloadPathAdapter(this, this, filsList);
			} else {
				filsAdapter.setFiles(filsList);
			}
			listView.setAdapter(filsAdapter);
		}

		// Notifying even when the folder is empty lets an existing adapter drop the rows it showed
		// before.
		if (filsAdapter != null) {
			filsAdapter.notifyDataSetChanged();
		}
		currentPath = path;
		// The choose label becomes the prefix plus the folder name, replacing the bare prefix set
		// at the top of this method.
		StringBuffer temp = new StringBuffer();
		StringBuffer buf = temp.append(titlePrefix).append(new File(path).getName());
		choose.setText(buf);
	}

	// 显示下拉PopupWindow
	private void showDropPopup() {
		// The popup and its list are inflated once and reused; the true argument makes the popup
		// focusable.
		if (popupWindow == null){
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.popupwindow, null);
			listView2 = (DropListView)layout.findViewById(R.id.drop_listview);
			listView2.setItemsCanFocus(false);
			popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_upload));
		}
		// paths is passed again on every show because truncatePathStack swaps in a new list
		// object.
		listView2.setFilter(null,paths);
		listView2.setOnItemClickListener(new PathItemClickListener2(this));
		// Skips showing the popup while the activity is finishing.
		if (!isFinishing()) {
			popupWindow.showAsDropDown(findViewById(R.id.title_type_label_layout));
		}
	}

	// 截断目录列表
	private void truncatePathStack(int cuIndex) {
		// Keeps entries 0 through cuIndex inclusive and replaces paths with the new list.
		List strpaths = new ArrayList();
		for (int qi = 0; qi <= cuIndex; qi++) {
			strpaths.add((String) paths.get(qi));
		}
		paths = strpaths;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sdcard_path);
		
		no_file_RelativeLayout = (RelativeLayout) findViewById(R.id.my_store_no_file);
		no_file_RelativeLayout.setVisibility(View.GONE);
		
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout1);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setMaxWidth(200);
		// rootPath is still null here; openFolder sets the real folder name at the end of
		// onCreate.
		titleText.setText(rootPath);
		spinner = (ImageView) findViewById(R.id.spinner);
		
		ImageButton buttonUpload = (ImageButton) findViewById(R.id.right_upload);
		buttonUpload.setVisibility(View.GONE);
		ImageButton buttonTrans = (ImageButton) findViewById(R.id.right_trans);
		buttonTrans.setVisibility(View.GONE);
		ImageButton buttonSetting = (ImageButton) findViewById(R.id.right_setting);
		buttonSetting.setVisibility(View.GONE);

		// title right text button
		newFolder = (Button)findViewById(R.id.title_btn_new);
		newFolder.setVisibility(View.VISIBLE);
		newFolder.setTag("新建文件夹");
		newFolder.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		LinearLayout_back = (LinearLayout) findViewById(R.id.back_left);
		LinearLayout_back.setVisibility(View.VISIBLE);
		LinearLayout_back.setOnClickListener(this);

		titleLabelLayout = (RelativeLayout)findViewById(R.id.title_type_label_layout);
		titleLabelLayout.setOnClickListener(this);

		choose = (Button) findViewById(R.id.choose);
		choose.setOnClickListener(this);
		// Must run before openFolder, which builds the choose label from this prefix.
		titlePrefix = (String) choose.getText();
		// The intent must carry a File under "file"; missing extras throw here.
		File sdcardPath = (File) getIntent().getExtras().get("file");
		rootPath = sdcardPath.getAbsolutePath();
		openFolder(rootPath);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions follow the sorted filsList, the same list the adapter shows.
		String mu = (String) filsList.get(position);
		openFolder(mu);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_left:
			finish();
			break;
		case R.id.title_type_label_layout:
			showDropPopup();
			break;
		case R.id.choose:
			putStringPref("download_path", currentPath);
			finish();
			break;
		default:
			break;
		}
		// Runs after the switch; only newFolder carries this tag, set in onCreate, so its click
		// posts the new-folder dialog.
		if (view.getTag() == "新建文件夹"){
			postToUi(new ShowNewFolderDialogRunnable(this));
		}
	}
}
