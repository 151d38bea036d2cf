/*
 * Shows the device's photo albums in a grid and opens a picture picker for the album the user
 * taps. onCreate hides the header controls this screen does not use and wires the back button and
 * the grid. onStart builds the adapter if needed and starts a background album scan on every
 * start. onStop stops the adapter and drops it, so the next start makes a new one. A tap reads the
 * shared albums list by grid position and passes the album name, the parentFiles extra and any
 * targetFile extra on to the picture screen.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.AlbumAdapter;
import com.weltetia.cloud.jbox.cache.CacheItem;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadFromAlbumsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView albumGrid=null;
	AlbumAdapter albumAdapter=null;
	RelativeLayout noFileLayout=null;
	Handler handler = new AlbumsHandler(this);
	final List albums = new ArrayList();
	private TextView titleText=null;
	private JDFile targetFile=null;
	

	/**
	 * Creates the adapter only when none exists, which is the first start or any start after
	 * onStop cleared it. It then rescans even when the adapter was kept.
	 */
	private void setupAdapter() {
		if (albumAdapter == null) {
			albumAdapter = new AlbumAdapter(this, handler);
			albumGrid.setAdapter(albumAdapter);
		}
		scanAlbums();
	}
	
	private void scanAlbums(){
		new AlbumLoadThread(this).start();
	}
	
	@Override
	public void onClick(View arg0) {
		// Only the back layout gets this tag in onCreate, so a click that passes this check
		// finishes the screen.
		if (arg0.getTag().equals("后退")) {
			finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.upload_photo_activity);
		if(getIntent().getExtras()!=null){
			targetFile=(JDFile)getIntent().getExtras().get("targetFile");
		}
		titleText=(TextView)findViewById(R.id.title_text);
		// Caps the title at the screen width minus 35 dp and 30 dp, each converted to pixels.
		titleText.setMaxWidth(ScreenUtil.getScreenWidth()-DpiUtil.dpToPx(35)-DpiUtil.dpToPx(30));
		titleText.setText(R.string.choose_albums);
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
		ImageView logo=(ImageView)findViewById(R.id.divider);
		logo.setVisibility(View.GONE);
		ImageView more=(ImageView)findViewById(R.id.imageview_logout);
		more.setVisibility(View.GONE);
		TextView layout_button=(TextView)findViewById(R.id.layout_button);
		layout_button.setVisibility(View.GONE);
		
		LinearLayout backButton = (LinearLayout) findViewById(R.id.back_left);
		backButton.setTag("后退");
		backButton.setOnClickListener(this);
		
		albumGrid = (GridView) findViewById(R.id.album_grid);
		albumGrid.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		// The tapped grid position indexes albums directly, so albums must follow the grid's
		// order; the item's name goes out as the albumId extra.
		String 	albumName=((CacheItem)albums.get(position)).getName();
		Intent intent=new Intent(this,UploadFromPictureActivity.class);
		intent.putExtra("albumId", albumName);
		// parentFiles is forwarded as received; targetFile is added only when this screen got one.
		intent.putExtra("parentFiles", (ArrayList)getIntent().getExtras().get("parentFiles"));
		
		if(targetFile!=null){
			intent.putExtra("targetFile", targetFile);
		}
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setupAdapter();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping and nulling the adapter makes the next onStart build a fresh one before
		// scanning again.
		if (albumAdapter != null) {
			albumAdapter.stop();
			albumAdapter = null;
		}
	}
}
