/*
 * Lists files loaded by a background MusicQueryRunnable, lets the user tick them, and uploads the
 * ticked ones. onCreate wires the header, list and adapter, then loadMusicFiles starts the query
 * thread. The choose button rejects an empty selection with a toast. Otherwise it copies the
 * selected paths into selectedPaths and either opens ChooseUploadPathActivity or, when a
 * targetFile extra was given, starts an UploadMusicThread; startUpload reads selectedPaths.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFromMusicActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RefreshListener {
	TextView titleText = null;
	Button checkAllButton = null;
	private ListView listView = null;
	Button chooseButton=null;
	Handler handler = new UploadMusicHandler(this);
	List files = new ArrayList();
	FileAdapter fileAdapter = null;
	RelativeLayout noFileLayout=null;
	private JDFile targetFile=null;
	private String[] selectedPaths=null;
	ArrayList selectedFiles=new ArrayList();
	
	
	/**
	 * With no selected paths, closes the tip dialog and sends message 1. Otherwise the paths and
	 * the target go to queueUploadFiles.
	 */
	void startUpload(JDFile targetFile2){
		if(selectedPaths.length<=0){
			dismissTipDialog(UploadFromMusicActivity.this);
			handler.sendEmptyMessage(1);
			return;
		}else{
			
			queueUploadFiles(targetFile2,selectedPaths);
		}
		
	}
	/**
	 * Closes any tip dialog before the query thread starts.
	 */
	private void loadMusicFiles() {
		dismissTipDialog(UploadFromMusicActivity.this);
		new Thread(new MusicQueryRunnable (UploadFromMusicActivity.this)).start();
	}

	@Override
	public void onListChanged() {
		// Counts the selection on the calling thread and posts that count through the handler for
		// the UI update.
		int size = fileAdapter.getSelectedFiles().size();
		handler.post(new UpdateMusicSelectionRunnable(UploadFromMusicActivity.this,size));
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
			} else {
				fileAdapter.clearSelection();
				checkAllButton.setText(R.string.all_check);
			}
			break;
		case R.id.choose:
			int i=0;
			
		    i=fileAdapter.getSelectedFiles().size();
		
		    // Only a non-empty selection goes on; zero ticked files shows a toast. So in this
		    // branch selectedPaths always holds at least one path. Example: three ticked files
		    // give an array of length 3.
		    if(i!=0){
		    	
		    	selectedPaths=new String[i];
		    	for(int j=0;j<selectedPaths.length;j++){
		    		selectedPaths[j]=((File) fileAdapter.getSelectedFiles().get(j)).getAbsolutePath();
		    	}
		    	// Clearing after the copy leaves the captured paths intact.
		    	fileAdapter.clearSelection();
		    	// With no target folder, the paths and the forwarded parentFiles go to
		    	// ChooseUploadPathActivity. With a target, the upload thread starts at minimum
		    	// priority behind a tip dialog.
		    	if(targetFile==null)
		    	{
		    		Intent intent=new Intent(this,ChooseUploadPathActivity.class);
		    		intent.putExtra("choosefiles", selectedPaths);
		    		intent.putExtra("parentFiles", (ArrayList)getIntent().getExtras().get("parentFiles"));
		    		startActivity(intent);
		    		
		    	}
		    	else
		    	{
		    		showTipDialog(UploadFromMusicActivity.this);
		    		Thread uploadThread =new UploadMusicThread(UploadFromMusicActivity.this,targetFile);
		    		uploadThread.setPriority(Thread.MIN_PRIORITY);
		    		uploadThread.start();
		    	}
		    	
		    }
		    else{
		    	showToast("请选择上传文件");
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
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		
		LinearLayout backButton = (LinearLayout) findViewById(R.id.back_left);
		backButton.setOnClickListener(this);
		fileAdapter = new FileAdapter (this, files);
		listView.setAdapter(fileAdapter);
		fileAdapter.setListener(this);
		
		chooseButton=(Button)findViewById(R.id.choose);
		chooseButton.setOnClickListener(this);
		// Without extras, targetFile stays null and uploads go through the path chooser.
		if(getIntent().getExtras()!=null){
			targetFile=(JDFile)getIntent().getExtras().get("targetFile");
		}
		// Loading starts last, once the adapter and all views are in place.
		loadMusicFiles();
		
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long id) {
		// A row tap clicks the row's check box, so selection changes go through the check box's
		// own handling.
		View checkBox = view.findViewById(R.id.check_box);
        if (checkBox != null) {
            checkBox.performClick();
        }
	}
	
}
