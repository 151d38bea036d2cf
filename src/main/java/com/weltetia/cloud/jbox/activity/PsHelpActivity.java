/*
 * A help screen shown before an album opens. It reads the album id and name from the intent and
 * shows the name as the title. The Begin text and the open-album button both launch
 * StartPhotoActivity with the same id and then finish, while the back area closes the screen
 * without opening anything.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.BaseActivity;

public class PsHelpActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private LinearLayout backLeft;
	private ImageView spinner;
	private ImageButton rightTrans;
	private ImageButton rightUpload;
	private ImageButton rightSetting;
	private TextView unselectButton;
	private ImageButton openCloudAlbumButton;
	/**
	 * Read from the long extra openAlbum, defaulting to 0 when absent, and passed on under the
	 * same key.
	 */
	private long albumId;

	
	private void openAlbumActivity(){
		Intent intent = new Intent(this,StartPhotoActivity.class);
		intent.putExtra("openAlbum", albumId);
		startActivity(intent);
		// finish removes the help screen from the back stack, so back from the album does not
		// return here.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.back_left:
			this.finish();
			break;
		// Both views fall through to the same album-opening action.
		case R.id.unselect:
		case R.id.open_cloud_album:
			openAlbumActivity();
			break;
	
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstatnceState) {
		super.onCreate(savedInstatnceState);

		this.setContentView(R.layout.ps_help_activity);
		spinner = (ImageView) findViewById(R.id.spinner);
		spinner.setVisibility(View.INVISIBLE);
		rightTrans = (ImageButton) findViewById(R.id.right_trans);
		rightUpload = (ImageButton) findViewById(R.id.right_upload);
		rightSetting = (ImageButton) findViewById(R.id.right_setting);
		rightTrans.setVisibility(View.INVISIBLE);
		rightUpload.setVisibility(View.INVISIBLE);
		rightSetting.setVisibility(View.INVISIBLE);
		
		unselectButton = (TextView)findViewById(R.id.unselect);
		unselectButton.setVisibility(View.VISIBLE);
		// The unselect title-bar view is made visible and reused as the begin button.
		unselectButton.setText(R.string.begin);
		unselectButton.setOnClickListener(this);
		
		
		titleText = (TextView) findViewById(R.id.title_text);
		backLeft = (LinearLayout) findViewById(R.id.back_left);
		backLeft.setOnClickListener(this);
		openCloudAlbumButton = (ImageButton) findViewById(R.id.open_cloud_album);
		openCloudAlbumButton.setOnClickListener(this);
		
		Intent myIntent = getIntent();
        // Falls back to 0 when the intent carries no openAlbum extra.
        albumId = myIntent.getLongExtra("openAlbum", 0);
		String albumName = getIntent().getStringExtra("albumName");
		titleText.setText(albumName);
	}

}
