/*
 * Screen that lists purchased music. onCreate wires the title bar, hides the upload, transfer and
 * setting buttons and the spinner, shows a refresh button, and then calls loadMusic. Each
 * loadMusic call builds a new EMusicAdapter, attaches an EmptySongsListener and the shared item
 * click listener, and starts a refresh; the adapter puts itself on the list once data arrives.
 * emptyView is public so the adapter can reveal it when no songs have been gathered.
 */
package com.weltetia.cloud.jbox.emusic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.json.HttpResponse;

public class EMusicAcitivity extends BaseActivity
        implements View.OnClickListener{

	private LinearLayout backButton;

	private ImageButton uploadButton;

	private ImageButton transButton;

	private ImageButton settingButton;

	private Button refreshButton;

	private ListView listView;

	private EMusicAdapter adapter;

	public LinearLayout emptyView;

	private ImageView spinner;

	/**
	 * One listener instance is reused across reloads, because it reads items through whichever
	 * adapter the list holds at click time.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MusicItemClickListener(this);
	
	private void loadMusic() {
		// A new parameter object is built with nothing added to it, and the page size is 10.
		HttpResponse params = new HttpResponse();
		
		// Replacing the adapter drops the songs held by the previous one, so a reload always
		// starts from an empty list.
		adapter = new EMusicAdapter(this, listView, 10, 
				"http://music-box.example/s2c/getMusic.html",
				params);
		adapter.setSongsListener(new EmptySongsListener(this));
		listView.setOnItemClickListener(itemClickListener);
		adapter.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_left:
			finish();
			break;
		case R.id.title_btn:
			// Refresh rebuilds the whole adapter through loadMusic rather than refreshing the
			// existing one.
			loadMusic();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emusic);
		backButton = (LinearLayout)findViewById(R.id.back_left);
		((TextView)findViewById(R.id.title_text)).setText(R.string.my_emusic);
		backButton.setOnClickListener(this);
		
		uploadButton = (ImageButton)findViewById(R.id.right_upload);
		transButton = (ImageButton)findViewById(R.id.right_trans);
		settingButton = (ImageButton)findViewById(R.id.right_setting);
		spinner = (ImageView)findViewById(R.id.spinner);
		emptyView = (LinearLayout)findViewById(R.id.music_empty);
		uploadButton.setVisibility(View.INVISIBLE);
		transButton.setVisibility(View.INVISIBLE);
		settingButton.setVisibility(View.INVISIBLE);
		spinner.setVisibility(View.INVISIBLE);
		
		listView = (ListView)findViewById(R.id.list);

		refreshButton = (Button)findViewById(R.id.title_btn);
		refreshButton.setText(R.string.menu_refresh);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(this);
		
		// This runs last because loadMusic needs listView, which is found just above.
		loadMusic();
	}
}
