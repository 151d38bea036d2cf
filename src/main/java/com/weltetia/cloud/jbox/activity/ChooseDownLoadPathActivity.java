/*
 * Lets the user pick a writable storage directory for downloads: onCreate fills a list from
 * FileUtils.listWritableDirs() through DownloadPathAdapter, and tapping a row opens
 * SDCardPathActivity with that entry under the "file" extra, then closes this screen. The title
 * bar's back control only finishes the activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.util.FileUtils;

import java.io.Serializable;
import java.util.List;

public class ChooseDownLoadPathActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private LinearLayout backLeft = null;
	
	private ListView sdcardListView = null;
	
	private List pathList = null;
	
	private DownloadPathAdapter adapter = null;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_left:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosedownloadpath);
		TextView titleTextView = ((TextView) findViewById(R.id.title_text));
		// setMaxWidth takes pixels, so the title is capped at 400 px whatever the screen density.
		titleTextView.setMaxWidth(400);
		titleTextView.setText(R.string.choose_download_path);
		((ImageView)findViewById(R.id.spinner)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_upload)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_trans)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_setting)).setVisibility(View.GONE);

		backLeft = (LinearLayout) findViewById(R.id.back_left);
		backLeft.setVisibility(View.VISIBLE);
		backLeft.setOnClickListener(this);
		sdcardListView = (ListView)findViewById(R.id.sdcard_listview);
		sdcardListView.setOnItemClickListener(this);
		pathList = FileUtils.listWritableDirs();
		// pathList is kept as a field because onItemClick indexes it by the clicked row, so it
		// must stay in the same order as the adapter's rows.
		adapter = new DownloadPathAdapter(null,this,pathList);
		sdcardListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this,SDCardPathActivity.class);
		// The cast needs each entry from listWritableDirs to be Serializable; the next screen
		// reads it back under the key "file".
		intent.putExtra("file", (Serializable)pathList.get(position));
		this.startActivity(intent);
		// Finishing here means backing out of SDCardPathActivity does not return to this chooser.
		this.finish();
	}
	
}
