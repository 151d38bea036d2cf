/*
 * Shows photos full-screen in a MyGallery backed by DisplayPhotoAdapter over photoList, with menu
 * actions to delete or send the selected photo. The "type" extra picks the source: 3 takes a ready
 * photo list and start position, while -1 starts from one opened file, keeps the "filelist" extra
 * and starts DisplayPhotoFilterThread. Delete builds a deleteList request and waits for
 * confirmation through DisplayPhotoDeleteClickListener; send wraps an ACTION_SEND intent for
 * ShareDialogActivity. onDestroy sets destroyed and releases the held bitmap.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.download.BreakPointDownloader;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.view.MyGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayPhotoActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	public static long requestTimeout = -1L;

	private LinearLayout backLayout;
	private ImageButton uploadButton;
	private ImageButton cameraButton;
	private ImageButton transButton;
	private ImageButton settingButton;
	private ImageView spinner;
	private TextView titleText;
	private TextView deleteText;
	private TextView downloadText;
	LinearLayout storeMenu;
	Handler postHandler = new Handler();

	JDFile currentFile;
	private int photoPosition;

	private int type;

	private ImageView imageView;

	public static boolean sEditMode = false;

	Bitmap bitmap;
	/**
	 * Compared case-insensitively with the file extension in isImageFile.
	 */
	private final String[] imageExtensions = { "jpg", "jpeg", "bmp", "png",
			"gif" };
	Handler handler = new DisplayPhotoHandler(this);

	boolean loading = false;

	TextView titleLabel;

	int selectedPosition = -1;

	int position;

	ArrayList photoList = new ArrayList();

	ArrayList photoCache = new ArrayList();

	ArrayList fileList = null;

	Map detailMap = new HashMap();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the screen as gone for code holding this activity, then recycles and drops the
		// bitmap to free its pixel memory.
		destroyed = true;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	MyGallery gallery = null;

	DisplayPhotoAdapter galleryAdapter = null;


	boolean destroyed;

	private void deleteFile() {
		JSONObject map = new JSONObject();
				
		String promptString = "";
		// Only type 0 gets the cloud-photo prompt; any other value, including 3 and -1, gets the
		// other one.
		if (type == 0) {
			promptString = getString(R.string.delete_from_cloud_photo);
		} else {
			promptString = getString(R.string.delete_from_photo);
		}
		
		try {
			// The request holds one deleteList entry with the file's id, parent id, name and type.
			JSONArray fileArray = new JSONArray();
			JSONObject file = new JSONObject();
			file.put("fileId", currentFile.getFileId());
			file.put("parentId", currentFile.getParentId());
			file.put("fileName", currentFile.getFileName());
			file.put("type", currentFile.getType());
			fileArray.put(file);
			map.put("deleteList", fileArray);	
		} catch (Exception e) {
			if (Logger.debug) e.printStackTrace();
		}
		// Nothing is sent until the user confirms; the listener receives the prepared request.
		DialogHelper.showOkDialog(this, promptString, new DisplayPhotoDeleteClickListener(this, map));
	}

	final void refreshGallery() {
		// postHandler was created with the activity on the main thread, so the runnable runs on
		// the UI thread whichever thread calls this.
		postHandler.post(new DisplayPhotoRemoveRunnable(this));
	}

	protected void fetchFileDetail(final JDFile file) {
		// A new downloader per call; DisplayPhotoLoadCallback receives the result.
		BreakPointDownloader bpd = new BreakPointDownloader();
		bpd.download(file, new DisplayPhotoLoadCallback(this));
	}

	public boolean isImageFile(JDFile file) {
		boolean flag = false;
		String fileName = file.getFileName();
		// The extension is the text after the last dot; with no dot lastIndexOf gives -1 and the
		// whole name is compared, e.g. "IMG.JPG" yields "JPG", which matches "jpg", while "photo"
		// matches nothing.
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
		for (String item : imageExtensions) {
			if (item.equalsIgnoreCase(fileType)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public boolean isUploading() {
		boolean isUploading = false;
		// Back first hides an open store menu and counts as handled; only when the menu is already
		// hidden does the base behaviour run.
		if (storeMenu.getVisibility() == View.VISIBLE) {
			storeMenu.setVisibility(View.INVISIBLE);
			isUploading = true;
		} else {
			isUploading = super.isUploading();
		}
		return isUploading;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_delete_for_edit:
			// Position and file are taken from the gallery selection at tap time so deleteFile
			// acts on the photo on screen.
			position = gallery.getSelectedItemPosition();
			currentFile = (JDFile) gallery.getSelectedItem();
			deleteFile();
			
			break;
		case R.id.back_left:
			finish();
			break;
		case R.id.file_download_for_edit:
																						
			// 发送图片
			String titleName = getResources().getString(R.string.send_to);
			String sharePrompt = getResources().getString(R.string.share_from);		

			// Sharing sends the selected file's local copy, wrapped as a file Uri.
			String path = ((JDFile) gallery.getSelectedItem()).getLocalAbsolutePath();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleName);
			shareIntent.putExtra(Intent.EXTRA_TEXT, sharePrompt);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			// The ACTION_SEND intent is not started here; ShareDialogActivity receives it under
			// "intent.extra".
			Intent mIntent = new Intent(DisplayPhotoActivity.this, ShareDialogActivity.class);
			mIntent.putExtra("intent.extra", shareIntent);
			DisplayPhotoActivity.this.startActivity(mIntent);
			

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_photo_display);

		backLayout = (LinearLayout) findViewById(R.id.back_left);
		backLayout.setOnClickListener(this);
		transButton = (ImageButton) findViewById(R.id.right_trans);
		spinner = (ImageView) findViewById(R.id.spinner);
		transButton.setVisibility(View.INVISIBLE);
		spinner.setVisibility(View.INVISIBLE);

		// The unboxing cast needs a "type" extra; only 3 and -1 fill photoList and currentFile
		// here.
		type = (Integer) getIntent().getExtras().get("type");
		if (type == 3) {
			photoList = (ArrayList) getIntent().getExtras().get("photolist");
			photoPosition = (Integer) getIntent().getExtras().get("photoPosition");
			// photoPosition becomes the gallery's first selection below; for type -1 it stays 0,
			// the single opened file.
			currentFile = (JDFile)this.photoList.get(photoPosition);
		} else if (type == -1) {
			fileList = (ArrayList) getIntent().getExtras().get("filelist");
			currentFile = (JDFile) getIntent().getExtras().get("openfile");
			photoList.add(currentFile);
			new DisplayPhotoFilterThread(this).start();
		}

		gallery = (MyGallery) findViewById(R.id.gallery);
		imageView = (ImageView) findViewById(R.id.imageview);
		titleLabel = (TextView) findViewById(R.id.cloud_photo_title);
		titleLabel.setVisibility(View.VISIBLE);
		titleLabel.setText(currentFile.getFileName());

		downloadText = (TextView) findViewById(R.id.file_download_for_edit);
		downloadText.setText("发送至");
		
		deleteText = (TextView) findViewById(R.id.file_delete_for_edit);

		downloadText.setOnClickListener(this);
		deleteText.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title_text);

		uploadButton = (ImageButton) findViewById(R.id.right_upload);
		cameraButton = (ImageButton) findViewById(R.id.right_camera);
		settingButton = (ImageButton) findViewById(R.id.right_setting);

		storeMenu = (LinearLayout) findViewById(R.id.file_store_menu_content);

		titleText.setVisibility(View.INVISIBLE);
		uploadButton.setVisibility(View.INVISIBLE);
		cameraButton.setVisibility(View.INVISIBLE);
		settingButton.setVisibility(View.INVISIBLE);
		storeMenu.setVisibility(View.INVISIBLE);

		// With no mounted SD card a toast is shown and the gallery gets no adapter.
		if (!FileUtils.isSdCardMounted()) {
			showShortToast(getString(R.string.no_sdcard));
		} else {
			gallery.setVisibility(View.VISIBLE);
			galleryAdapter = new DisplayPhotoAdapter(this, this,
					photoList);
			if (galleryAdapter != null) {
				gallery.setAdapter(galleryAdapter);
				gallery.setSelection(photoPosition);
				gallery.setSpacing(10);
				gallery
						.setOnItemClickListener(new DisplayPhotoItemClickListener(
								this));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on views using this listener go to the activity's own onTouchEvent.
		return onTouchEvent(event);
	}

}
