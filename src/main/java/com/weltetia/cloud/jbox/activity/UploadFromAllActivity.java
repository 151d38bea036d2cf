/*
 * Lets the user browse the device's folders starting at "/", tick files and upload them. Uploads
 * go to a cloud folder passed in as targetFile, or, when there is none, through
 * ChooseUploadPathActivity. navigateTo is the hub: it resets the title, list and selection,
 * records the path in pathStack and starts a FileListLoader thread for that path. Folder taps, the
 * path popup and navigateUp all reach it. pathStack holds each visited path once and feeds both
 * the popup and the step-up walk. The choose button copies the selection into selectedPaths, which
 * startUpload reads.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.weltetia.cloud.jbox.adapter.FileAdapter;
import com.weltetia.cloud.jbox.adapter.RefreshListener;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;
import com.weltetia.cloud.jbox.view.DropListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFromAllActivity extends BaseActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener, RefreshListener {
	PopupWindow popupWindow;
	DropListView dropListView;
	TextView titleText = null;
	Button checkAllButton = null;
	private ListView fileListView = null;
	ImageView spinner = null;
	Handler handler = new UploadAllHandler(this);
	List files = new ArrayList();
	FileAdapter fileAdapter = null;
	/**
	 * Never reassigned, so navigateTo treats only "/" as the root.
	 */
	private String currentPath = "/";
	List pathStack = new ArrayList();
	List loadedFiles = new ArrayList();
	RelativeLayout noFileLayout=null;
	private RelativeLayout titleTypeLayout=null;
	Button chooseButton=null;
	private JDFile targetFile=null;
	private String[] selectedPaths=null;
	String currentFolderName=null;
	
	/**
	 * True while the root is shown; the title popup is blocked then.
	 */
	boolean atRoot=false;
	
	
	/**
	 * With no selected paths, closes the tip dialog and sends message 1 instead of queuing.
	 * Otherwise the paths and the target go to queueUploadFiles.
	 */
	void startUpload(JDFile targetFile2){
		if(selectedPaths.length<=0){
			dismissTipDialog(UploadFromAllActivity.this);
			handler.sendEmptyMessage(1);
			return;
		}else{
			
			queueUploadFiles(targetFile2,selectedPaths);
		}
		
		
	}
	
	final void navigateTo(String path) {
	    dismissTipDialog(UploadFromAllActivity.this);
		noFileLayout.setVisibility(View.GONE);
		if (path.equals(currentPath)) {
			atRoot=true;
			titleText.setText(R.string.choose_upload_file);
			spinner.setVisibility(View.GONE);
		}else{
			atRoot=false;
		    titleText.setText(new File(path).getName());
		    spinner.setVisibility(View.VISIBLE);
		}
		// Each path enters the stack once, so revisiting a folder does not grow it. Example: "/"
		// then "/sdcard" then "/sdcard/DCIM" gives three entries; stepping up returns to "/sdcard"
		// without adding it again.
		if (!pathStack.contains(path)) {
			pathStack.add(path);
		}
		if (fileAdapter != null) {
			fileAdapter.clearFiles();
			fileAdapter.clearSelection();
		}
		// Before the first layout pass the width is still 0, so the call made from onCreate always
		// sets the 100-pixel minimum.
		if (titleTypeLayout.getWidth() < 100) {
	    	titleTypeLayout.setMinimumWidth(100);
	    }
		// The selection was just cleared, so the toggle button goes back to its select-all label.
		if (checkAllButton.getText().equals(getString(R.string.all_no_choose))) {
			checkAllButton.setText(R.string.all_check);
		}
		currentFolderName=new File(path).getName();
		// loadedFiles is emptied on every navigation, before the loader thread for the new path
		// starts.
		loadedFiles.clear();
		new Thread(new FileListLoader(this, path)).start();
	}

	private void showPathPopup() {
		// The popup and its list are built once and reused. The filter and click listener are set
		// again on each show, so the list reflects the current pathStack.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.popupwindow, null);
			dropListView = (DropListView) view.findViewById(R.id.drop_listview);
			dropListView.setItemsCanFocus(false);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);

			Drawable mBmpDraw = getResources().getDrawable(R.drawable.pop_upload);
			popupWindow.setBackgroundDrawable(mBmpDraw);
		}
		dropListView.setFilter(null, pathStack);
		dropListView.setOnItemClickListener(new PathItemClickListener3(this));
		popupWindow.showAsDropDown(findViewById(R.id.title_type_label_layout));
	}

	private void navigateUp() {
		// Drops the top entry and shows the one below it. Example: with stack ["/", "/a", "/a/b"],
		// last is 2, newPath is "/a" and the stack shrinks to two. It needs at least two entries,
		// and isUploading calls it only then.
		int last = pathStack.size() - 1;
		String newPath = (String) pathStack.get(last - 1);
		pathStack.remove(last);
		navigateTo(newPath);
	}

	@Override
	public boolean isUploading() {
		
		// With one entry or none the root is showing, so the screen closes; deeper, it steps up
		// one folder. Both branches return true.
		if (pathStack.size() <= 1) {
			finish();
		} else {
			navigateUp();
		}
		return true;
	}
	
	@Override
	public void onListChanged() {
		// Counts the selection on the calling thread and posts that count through the handler for
		// the UI update.
		int size = fileAdapter.getSelectedFiles().size();
		handler.post(new UpdateSelectionRunnable(UploadFromAllActivity.this,size));
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose:
			int i=0;
			
		    i=fileAdapter.getSelectedFiles().size();
		
		    if(i!=0){
		    	
		    	// Copies each selected file's absolute path by index. Clearing the selection
		    	// afterwards leaves the captured array intact. Example: two ticked files give an
		    	// array of length 2.
		    	selectedPaths=new String[i];
		    	for(int j=0;j<selectedPaths.length;j++){
		    		selectedPaths[j]=((File) fileAdapter.getSelectedFiles().get(j)).getAbsolutePath();
		    	}
		    	fileAdapter.clearSelection();
		    	// Without a target folder, the paths and the forwarded parentFiles go to
		    	// ChooseUploadPathActivity so the user can pick one. With a target, the upload
		    	// thread starts at once at minimum priority behind a tip dialog.
		    	if(targetFile==null)
		    	{
		    		Intent intent=new Intent(this,ChooseUploadPathActivity.class);
		    		intent.putExtra("choosefiles", selectedPaths);
		    		intent.putExtra("parentFiles", (ArrayList)getIntent().getExtras().get("parentFiles"));
		    		startActivity(intent);
		    		
		    	}
		    	else
		    	{
		    		showTipDialog(UploadFromAllActivity.this);
		    		Thread uploadThread =new UploadFromAllThread(UploadFromAllActivity.this,targetFile);
		    		uploadThread.setPriority(Thread.MIN_PRIORITY);
		    		uploadThread.start();
		    	}
		    	
		    }
		    else{
		    	showToast("请选择上传文件");
		    }
			break;
		case R.id.title_type_label_layout:
			if(!atRoot)
				showPathPopup();
			break;
		case R.id.back_left:
			finish();
			break;
		case R.id.title_btn:
			if (fileAdapter.isEmpty()) {
				return;
			}
			// The button's current label decides the action. The select-all label selects
			// everything and flips to the clear label; any other label clears the selection and
			// flips back. An empty list ignores the click.
			if (checkAllButton.getText().equals(getString(R.string.all_check))) {
				fileAdapter.selectAll();
				checkAllButton.setText(R.string.all_no_choose);
			} else {
				checkAllButton.setText(R.string.all_check);
				fileAdapter.clearSelection();
			}
		    break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);

		setContentView(R.layout.uploadfile);
		
		titleText = (TextView) findViewById(R.id.title_text);
		// The title width is the screen width minus 55, 35 and 30 dp, each converted to pixels.
		titleText.setMaxWidth(ScreenUtil.getScreenWidth()-DpiUtil.dpToPx(55)-DpiUtil.dpToPx(35)-DpiUtil.dpToPx(30));
		titleText.setText(R.string.choose_upload_file);
		noFileLayout=(RelativeLayout)findViewById(R.id.my_store_no_file);
		noFileLayout.setVisibility(View.GONE);
		spinner = (ImageView) findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);
		
		ImageButton upload=(ImageButton)findViewById(R.id.right_upload);
		upload.setVisibility(View.GONE);
		ImageButton trans=(ImageButton)findViewById(R.id.right_trans);
		trans.setVisibility(View.GONE);
		ImageButton setting=(ImageButton)findViewById(R.id.right_setting);
		setting.setVisibility(View.GONE);
		checkAllButton = (Button) findViewById(R.id.title_btn);
		checkAllButton.setVisibility(View.VISIBLE);
		checkAllButton.setOnClickListener(this);
		ImageView logo=(ImageView)findViewById(R.id.divider);
		logo.setVisibility(View.GONE);
		ImageView more=(ImageView)findViewById(R.id.imageview_logout);
		more.setVisibility(View.GONE);
		TextView layout_button=(TextView)findViewById(R.id.layout_button);
		layout_button.setVisibility(View.GONE);
		fileListView = (ListView) findViewById(R.id.listview);
		fileListView.setOnItemClickListener(this);
		
		LinearLayout backButton = (LinearLayout) findViewById(R.id.back_left);
		backButton.setOnClickListener(this);
		// The adapter and every view that navigateTo touches must exist before the navigateTo call
		// at the end of onCreate.
		fileAdapter = new FileAdapter(this, files);
		fileListView.setAdapter(fileAdapter);
		fileAdapter.setListener(this);
		
		chooseButton=(Button)findViewById(R.id.choose);
		chooseButton.setOnClickListener(this);
		
		titleTypeLayout = (RelativeLayout) findViewById(R.id.title_type_label_layout);
		titleTypeLayout.setOnClickListener(this);
		// targetFile is read before the first navigation. With no extras it stays null, and
		// uploads then go through the path chooser.
		if(getIntent().getExtras()!=null){
			targetFile=(JDFile)getIntent().getExtras().get("targetFile");
		}
		navigateTo(currentPath);
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long id) {
		File file = (File) fileListView.getItemAtPosition(position);
		// A file row toggles through its check box's own click handling; a folder row opens that
		// folder.
		if (!file.isDirectory()) {
			View checkBox = view.findViewById(R.id.check_box);
			if (checkBox != null) {
				checkBox.performClick();
			}
		} else {
			navigateTo(file.getAbsolutePath());
		}
	}

	
}
