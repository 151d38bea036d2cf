/*
 * Lists files through FileAdapter and sends the chosen ones for upload, to the folder given as the
 * targetFile extra or via ChooseUploadPathActivity. onCreate builds the header and the list, then
 * loadVideos shows a tip dialog and runs VideoQueryRunnable on a background thread. The adapter
 * holds the selection and is registered with this activity as its listener. onListChanged passes
 * the selected count on through handler. The choose button copies the selection into
 * selectedPaths, which uploadTo reads afterwards.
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

public class UploadFromVideoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RefreshListener {
	
    TextView titleText = null;
    Button titleButton = null;
    private ListView listView = null;
	Handler handler = new UploadVideoHandler(this);

	List items = new ArrayList();
	ArrayList selectedFiles = new ArrayList();
	
	FileAdapter videoAdapter = null;
	RelativeLayout emptyView = null;
	
    Button chooseButton = null;
    
    private JDFile targetFile = null;
    private String[] selectedPaths = null;

   

	 /**
	  * Queues selectedPaths to folder f; with none, it closes the tip dialog and sends message 1
	  * to handler. selectedPaths stays null until a choose press with at least one file selected.
	  */
	 void uploadTo(JDFile f) {
			if (selectedPaths.length > 0) {
				queueUploadFiles(f, selectedPaths);
			} else {
				dismissTipDialog(UploadFromVideoActivity.this);
				handler.sendEmptyMessage(1);
			}
		}

	private void loadVideos() {
		showTipDialog(UploadFromVideoActivity.this);
		new Thread(new VideoQueryRunnable(this)).start();
	}

	@Override
	public void onListChanged() {
		// The count is read here, but the view update runs in UpdateVideoSelectionRunnable, posted
		// through handler.
		int count = videoAdapter.getSelectedFiles().size();
		handler.post(new UpdateVideoSelectionRunnable(this, count));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_left:
		finish();
			break;

		case R.id.title_btn:
			// Ignored on an empty list; otherwise the button text decides whether the press
			// selects all or clears the selection.
			if (!videoAdapter.isEmpty()) {
				if (titleButton.getText().equals(
						getString(R.string.all_check))) {
					titleButton.setText(R.string.all_no_choose);
					videoAdapter.selectAll();
				} else {
					titleButton.setText(R.string.all_check);
					videoAdapter.clearSelection();
				}
			}
			break;
		case R.id.choose:
			int selectedCount = videoAdapter.getSelectedFiles().size();
			if (selectedCount == 0) {
				showToast("请选择上传文件");
			} else {
				// Paths must be copied before clearSelection below, because the loop reads
				// getSelectedFiles on every pass.
				selectedPaths = new String[selectedCount];
				for (int i = 0; i < selectedCount; i++) {
					selectedPaths[i] = ((File) videoAdapter.getSelectedFiles().get(i)).getAbsolutePath();
				}
				// The selection is cleared both when picking a folder and when uploading straight
				// to targetFile.
				videoAdapter.clearSelection();
				if (targetFile == null) {
					// choose target uploading dir
					Intent nextActivity = new Intent(
							UploadFromVideoActivity.this,
							ChooseUploadPathActivity.class);
					nextActivity.putExtra("choosefiles", selectedPaths);
					nextActivity.putExtra("parentFiles",
							(ArrayList) getIntent().getExtras().get(
									"parentFiles"));
					startActivity(nextActivity);
				} else {
					showTipDialog(UploadFromVideoActivity.this);
					Thread t = new UploadVideoThread(this, targetFile );
					t.setPriority(Thread.MIN_PRIORITY);
					t.start();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadfile);
		titleText= (TextView) this
				.findViewById(R.id.title_text);
		// Caps the title at the screen width minus 120 dp (55 + 35 + 30).
		titleText.setMaxWidth(ScreenUtil.getScreenWidth()
				- DpiUtil.dpToPx(55.0F) - DpiUtil
				.dpToPx(35.0F) - DpiUtil.dpToPx(30.0F));
		titleText.setText(R.string.choose_upload_file);
		
		emptyView = (RelativeLayout) this.findViewById(R.id.my_store_no_file);
		emptyView.setVisibility(View.GONE);
		
		ImageView spin = (ImageView) this
				.findViewById(R.id.spinner);
		spin.setVisibility(View.GONE);
		ImageButton upload = (ImageButton) this
				.findViewById(R.id.right_upload);
		upload.setVisibility(View.GONE);
		ImageButton trans = (ImageButton) this
				.findViewById(R.id.right_trans);
		trans.setVisibility(View.GONE);
		ImageButton setting = (ImageButton) this
				.findViewById(R.id.right_setting);
		setting.setVisibility(View.GONE);
		
		titleButton = (Button) this.findViewById(R.id.title_btn);
		titleButton.setVisibility(View.VISIBLE);
		titleButton.setOnClickListener(this);
		ImageView divider_2 = (ImageView) this
				.findViewById(R.id.divider);
		divider_2.setVisibility(View.GONE);
		ImageView imageview_userIcon = (ImageView) this
				.findViewById(R.id.imageview_logout);
		imageview_userIcon.setVisibility(View.GONE);
		TextView userName = (TextView) this.findViewById(R.id.layout_button);
		userName.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		
		((LinearLayout) findViewById(R.id.back_left))
				.setOnClickListener(this);
		videoAdapter = new FileAdapter(UploadFromVideoActivity.this,items);
		listView.setAdapter(videoAdapter);
		// Registers this activity so the adapter can call onListChanged.
		videoAdapter.setListener(this);
		
		chooseButton = (Button) this.findViewById(R.id.choose);
		chooseButton.setOnClickListener(this);
		if(getIntent().getExtras() != null){
			targetFile = (JDFile) getIntent().getExtras().get("targetFile");
		}
		loadVideos();
	}


    @Override
    public void  onItemClick(AdapterView parent, View v, int position, long id){
		// Forwards a row tap as a click on the row's check box, so tapping the row acts like
		// tapping the box; rows without a box are ignored.
		View v1 =  v.findViewById(R.id.check_box);
		if(v1!=null){
			v1.performClick();
		}
	}
}
