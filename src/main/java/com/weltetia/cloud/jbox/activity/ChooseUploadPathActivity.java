/*
 * Lets the user browse cloud folders and pick one as the upload target for the files in the
 * "choosefiles" extra. folderStack holds the path from the root to the open folder: openFolder
 * pushes onto it and points the single UploadPathAdapter at that folder's listing, while goBack
 * and trimPathTo cut it back, and the title popup lists it so the user can jump to any level.
 * Pressing choose shows a tip dialog and starts UploadPathThread with the current folder;
 * loadFolderContents queues the chosen files into a given folder. New folders are created under
 * currentFolder, with the result going to CreateFolderHttpCallback.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.weltetia.cloud.jbox.adapter.PageListener;
import com.weltetia.cloud.jbox.adapter.UploadPathAdapter;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;
import com.weltetia.cloud.jbox.view.DropListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class ChooseUploadPathActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	RelativeLayout noFileLayout;
	private TextView titleText;
	private ListView listView;
	private Button newButton;
	
	PopupWindow popupWindow;
	DropListView dropListView;
	/**
	 * Index 0 is always a root folder and the last entry is the folder on screen; goBack and the
	 * popup rely on this order.
	 */
	List folderStack = new ArrayList();
	private JDFile currentFolder = null;
	private ImageView spinner = null;
	private Button chooseButton = null;
	UploadPathAdapter fileListLoader = null;

	private RelativeLayout typeLabelLayout = null;
	
	/**
	 * Put in front of the folder name on the choose button.
	 */
	private String uploadPrefix = "上传至:";
	
	Handler handler = new ChooseUploadPathHandler(this);
	
	/**
	 * 文件加载监听器
	 */
	PageListener fileListListener = new UploadStateListener(this);
	
	/**
	 * 选择列表
	 */
	private ArrayList parentFiles = null;

	/**
	 * Keeps entries 0 through pos inclusive, e.g. with four entries and pos 1 only the first two
	 * remain; pos must be below the current size or get throws.
	 */
	private void trimPathTo(int pos) {
		List newPath = new ArrayList();
		for (int i = 0; i <= pos; i++) {
			JDFile f = (JDFile)folderStack.get(i);
			newPath.add(f);
		}
		folderStack = newPath;
	}

	/**
	 * 打开文件夹
	 */
	void openFolder(JDFile folder) {
		//在加载之前隐藏无文件界面
		hideNoFileView();
		// The root shows the my_store string instead of a file name.
		if (folder.isRoot()) {
			titleText.setText(R.string.my_store);
		} else {
			titleText.setText(folder.getFileName());
		}
		spinner.setVisibility(View.VISIBLE);
		// getWidth returns 0 before the view has been laid out, so the first open also gets the
		// 100-pixel minimum.
		if(typeLabelLayout.getWidth() < 100) {
			typeLabelLayout.setMinimumWidth(100);
		}
		// Reopening a folder already on the path, as goBack does or as the path preloaded in
		// onCreate does, must not add it a second time; the check depends on JDFile equality.
		if (!folderStack.contains(folder)) {
			
			folderStack.add(folder);
		}

		HttpResponse response = new HttpResponse();
		//加载目录
		try {
			response.put("parentId", folder.getFileId());
			response.put("allowFile", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Set before the loader refreshes so that createFolder and updateChooseLabel act on the
		// folder just opened.
		currentFolder = folder;
		// The adapter is created on the first open and reused afterwards; later opens reset it and
		// swap in the new parameters before refreshing.
		if (fileListLoader == null) {
			fileListLoader = new UploadPathAdapter(this, listView, "http://api.filestore.example/s2c/getFileList.html", response);
		} else {
			fileListLoader.reset();
			fileListLoader.setParams(response);
		}
		fileListLoader.setActivity(this);
		fileListLoader.refresh();
		fileListLoader.setPageListener(fileListListener);
		
		updateChooseLabel();
	}

	//上传队列文件
	void loadFolderContents(final JDFile uploadFile) {
		Intent intent = getIntent();
		String[] files = intent.getStringArrayExtra("choosefiles");  //将files上传至uploadFile
		// With an empty list the tip dialog is dismissed and message 2 goes to the handler;
		// otherwise every path is queued for upload into uploadFile.
		if (files.length <= 0) {
			dismissTipDialog((Context) this);
			handler.sendEmptyMessage(2);
		} else {
			//上传
			queueUploadFiles(uploadFile,files);
		}
	}

	/**
	 * 新建文件夹
	 */
	final void createFolder(String folderName) {
		// An empty or null name is ignored with no feedback; otherwise a saveDir request carries
		// currentFolder's id as parentId, and the callback also gets the name.
		if (!TextUtils.isEmpty(folderName)) {
			HttpResponse response = new HttpResponse();
			try {
				response.put("parentId", currentFolder.getFileId());
				response.put("fileName", folderName);
			} catch (JSONException e) {
				if (Logger.debug) e.printStackTrace();
			}
			CommonHttpUtils.postJsonTimed("http://api.filestore.example/s2c/saveDir.html", response.toJSONObject(),
					new CreateFolderHttpCallback(this, folderName),lastActiveTime);
		}
	}

	/**
	 * Builds uploadPrefix plus the folder name, using the my_store string when the current folder
	 * is the root.
	 */
	private void updateChooseLabel() {
		StringBuffer textBuffer = new StringBuffer();
		if (currentFolder.isRoot()) {			
			textBuffer.append(uploadPrefix).append(getResources().getString(R.string.my_store));
		} else {
			textBuffer.append(uploadPrefix).append(currentFolder.getFileName());
		}
		chooseButton.setText(textBuffer.toString());
	}
	
	private void showPopupList() {
		// The popup and its list are inflated once and reused; each showing reloads the list from
		// folderStack so it mirrors the current path.
		if (popupWindow == null) {
			View popupWindowLayout = LayoutInflater.from(this).inflate(
					R.layout.popupwindow, null);
			dropListView = (DropListView) popupWindowLayout
					.findViewById(R.id.drop_listview);
			dropListView.setItemsCanFocus(false);
			popupWindow = new PopupWindow(popupWindowLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pop_upload));
		}
		dropListView.setFilter(folderStack,null);
		dropListView
				.setOnItemClickListener(new ChooseUploadPathItemClickListener(this));
		popupWindow.showAsDropDown(findViewById(R.id.title_type_label_layout));
	}

	/**
	 * Drops the last entry and reopens the one before it, e.g. [root, A, B] becomes [root, A] and
	 * A is opened; needs at least two entries, which isUploading checks first.
	 */
	private void goBack() {
		int index = folderStack.size() - 1;
		JDFile parentFolder = (JDFile)folderStack.get(index - 1);
		trimPathTo(index - 1);
		openFolder(parentFolder);
	}
	
	@Override
	public boolean isUploading() {
		if (folderStack.size() < 2) {
			this.finish();
		} else {
			goBack();
		}
		return true;
	}
	
	public void hideNoFileView() {
		noFileLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_left:
				// Unlike isUploading, this back control closes the whole screen instead of
				// stepping up a folder.
				finish();
				break;
			case R.id.title_btn_new:
				postToUi(new ShowNewFileDialogTask(this));
				break;
			case R.id.title_type_label_layout:
				showPopupList();
				break;
			case R.id.choose:
				//选择上传路径
				JDFile uploadFile = currentFolder;
				showTipDialog(this);
				Thread filterthread = new UploadPathThread(this, uploadFile);
				filterthread.setPriority(Thread.MIN_PRIORITY);
				filterthread.start();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadfile);
		titleText = (TextView) findViewById(R.id.title_text);
		// Max title width is the screen width less 150 dp taken in three parts, e.g. a 1080-px
		// screen at 3x density gives 1080 - 255 - 105 - 90 = 630 px.
		titleText.setMaxWidth(ScreenUtil.getScreenWidth() - DpiUtil.dpToPx(85.0F) - DpiUtil.dpToPx(35.0F) - DpiUtil.dpToPx(30.0F)); 
		titleText.setText(R.string.choose_upload_file);
		noFileLayout = (RelativeLayout) findViewById(R.id.my_store_no_file);
		spinner = (ImageView)findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_upload)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_trans)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_setting)).setVisibility(View.GONE);
		
		newButton = (Button) findViewById(R.id.title_btn_new);
		newButton.setVisibility(View.VISIBLE);
		newButton.setOnClickListener(this);
		((ImageView)findViewById(R.id.divider)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.imageview_logout)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.layout_button)).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		((LinearLayout) findViewById(R.id.back_left)).setOnClickListener(this);
		chooseButton = (Button) findViewById(R.id.choose);
		chooseButton.setEnabled(true);
		chooseButton.setOnClickListener(this);
		typeLabelLayout = (RelativeLayout) findViewById(R.id.title_type_label_layout);
		typeLabelLayout.setOnClickListener(this);
		
		// The starting intent must carry extras; "parentFiles" is an optional path to start
		// inside.
		parentFiles = (ArrayList) getIntent().getExtras().get("parentFiles");
		JDFile rootFolder = null;
		// With no list the browse starts at a fresh root; otherwise it opens parentFiles[0] and
		// builds the stack with the root first and the list reversed, e.g. [C, B, A] gives [root,
		// A, B, C] and opens C.
		if (parentFiles == null || parentFiles.size() == 0) {
			//mystore根目录
			rootFolder = JDFile.createRootFolder();
		} else {
			//自定义目录
			JDFile parentFile = (JDFile)parentFiles.get(0);
			rootFolder = parentFile;
			Iterator iterator = parentFiles.iterator();
			while (iterator.hasNext()) {
				JDFile jdFile = (JDFile) iterator.next();
				folderStack.add(0, jdFile);
			}
			folderStack.add(0, JDFile.createRootFolder());
		}
		currentFolder = rootFolder;
		openFolder(rootFolder);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {		
		// The adapter's folders list must line up with the list rows, so the clicked position
		// picks the folder to open.
		openFolder((JDFile)fileListLoader.folders.get(position));
	}
}
