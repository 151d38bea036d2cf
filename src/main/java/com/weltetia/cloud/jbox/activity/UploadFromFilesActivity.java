/*
 * Finds files of supported types on the device's writable storage, lists them flat with check
 * boxes and uploads the ticked ones. onCreate wires the header and list, then loadSdFiles starts a
 * LoadFilesRunnable thread. scanSdCard and hasFileInTree walk each directory and send every match
 * to the handler as message 0, then send one empty message 0. The choose button turns the
 * selection into selectedPaths. It then either opens ChooseUploadPathActivity or, when a
 * targetFile extra was given, starts an UploadFilesThread; startUpload reads selectedPaths.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.FileAdapter;
import com.weltetia.cloud.jbox.adapter.RefreshListener;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFromFilesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RefreshListener {

	TextView titleText = null;
	Button checkAllButton = null;
	private ListView fileListView = null;
	List files = new ArrayList();
	FileAdapter fileAdapter = null;
	/**
	 * Mirrors the select-all button: true after selecting everything, false after clearing.
	 */
	boolean allChecked = false;
	private Handler handler = new UploadFilesHandler(this);
	RelativeLayout noFileLayout = null;
	Button chooseButton = null;
	private JDFile targetFile = null;
	private String[] selectedPaths = null;
	
	
	/**
	 * An empty selectedPaths array, which the choose button can produce on this screen, closes the
	 * tip dialog and sends message 1 instead of queuing.
	 */
	void startUpload(JDFile targetFile2){
		
		if(selectedPaths.length<=0){
			dismissTipDialog(UploadFromFilesActivity.this);
			handler.sendEmptyMessage(1);
			return;
		}else{
			
			queueUploadFiles(targetFile2,selectedPaths);
		}
		
	}

	private void loadSdFiles() {
		new Thread(new LoadFilesRunnable(this)).start();
	}

	// Walks the tree and posts every uploadable file to the handler
	public void hasFileInTree (File file) {
		// Depth-first walk. A folder that cannot be listed, or that is empty, ends its branch;
		// otherwise each child is visited.
		if(file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length < 1) {
				return;
			}
			for (File f : files) {
				hasFileInTree(f);
			}
		} else if(file.isFile()) {
			// Only files whose type from MimeUtil is supported are sent. Each one gets its own
			// message, with what set to 0 and the File as obj.
			if (MimeUtil.isSupportedType(MimeUtil.getFileType(file.getPath()))) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = file;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onListChanged() {
		// Counts the selection on the calling thread and posts that count through the handler for
		// the UI update.
		int size = fileAdapter.getSelectedFiles().size();
		handler.post(new UpdateFilesSelectionRunnable(UploadFromFilesActivity.this,size));
	}

	/**
	 * Walks every directory returned by FileUtils.listWritableDirs and skips null or non-directory
	 * entries. The size-1 branch does the same as the loop would for one entry, and with size 0
	 * nothing is walked. Example: two writable directories give two walks, then the closing
	 * message.
	 */
	public void scanSdCard() {
		int size = FileUtils.listWritableDirs().size();
		Logger.debug(className, "getSdDoc() size="+size);
		if (size == 1) {
			File file = (File) FileUtils.listWritableDirs().get(0);
			if(file!=null&&file.isDirectory()) {
				hasFileInTree(file);
			}
		} else {
			for (int l=0; l<size; l++) {
				File file = (File) FileUtils.listWritableDirs().get(l);
				if(file!=null&&file.isDirectory()) {
					hasFileInTree(file);
				}
			}
		}
		// A last message 0 without a file ends the scan, so a scan that found nothing shows the
		// no-file layout.
		handler.sendEmptyMessage(0);
	}  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_left:
			finish();
			break;
		case R.id.title_btn:
			if (fileAdapter.isEmpty()) {
				return;
			}
			// The current label decides the action: select-all selects everything, any other label
			// clears. An empty list ignores the click.
			if (checkAllButton.getText().equals(getString(R.string.all_check))) {
				fileAdapter.selectAll();
				checkAllButton.setText(R.string.all_no_choose);
				allChecked = true;
			} else {
				fileAdapter.clearSelection();
				checkAllButton.setText(R.string.all_check);
				allChecked = false;
			}
			break;
		case R.id.choose:
			// There is no empty check here. With nothing ticked, selectedPaths has length 0 and is
			// still passed on.
			int len=fileAdapter.getSelectedFiles().size();
			selectedPaths=new String[len];
			for(int i=0;i<selectedPaths.length;i++){
				
				selectedPaths[i]=((File) fileAdapter.getSelectedFiles().get(i)).getAbsolutePath();
				
			}
			// The selection is cleared after the paths are copied, so the array keeps them.
			fileAdapter.clearSelection();
			
			// With no target folder, the user picks one next. With a target, the upload thread
			// starts at minimum priority behind a tip dialog.
			if(targetFile==null)
			{
				Intent intent=new Intent(this,ChooseUploadPathActivity.class);
				intent.putExtra("choosefiles", selectedPaths);
				intent.putExtra("parentFiles", (ArrayList)getIntent().getExtras().get("parentFiles"));
				startActivity(intent);
				
			}
			else
			{
				showTipDialog(UploadFromFilesActivity.this);
				Thread uploadThread=new UploadFilesThread(UploadFromFilesActivity.this,targetFile);
				uploadThread.setPriority(Thread.MIN_PRIORITY);
				uploadThread.start();
				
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
		ImageView spinner=(ImageView)findViewById(R.id.spinner);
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
		
		fileAdapter = new FileAdapter(this, files);
		fileListView.setAdapter(fileAdapter);
		fileAdapter.setListener(this);	
		
		chooseButton=(Button)findViewById(R.id.choose);
		chooseButton.setOnClickListener(this);
		
		// Without extras, targetFile stays null and the choose button routes to the path chooser.
		if(getIntent().getExtras()!=null)
		{
			targetFile=(JDFile)getIntent().getExtras().get("targetFile");
		}
		
		// Loading starts last, once the adapter and all views are in place.
		loadSdFiles();
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long id) {
		// Every listed row is a file, so a row tap just clicks its check box to toggle the
		// selection.
		View checkBox = view.findViewById(R.id.check_box);
        if (checkBox != null) {
            checkBox.performClick();
        }
	}
}
