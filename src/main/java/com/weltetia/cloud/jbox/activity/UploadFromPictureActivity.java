/*
 * Lets the user pick pictures from a grid and send them for upload. They go to the folder passed
 * in as the targetFile extra or, when there is none, through ChooseUploadPathActivity. onCreate
 * wires the header and the grid, then loadImages attaches PictureAdapter and runs
 * PictureQueryRunnable on a background thread. Taps and the select-all button keep selectedPaths,
 * the TransferTask paused flags and the header text in step, and the choose button turns
 * selectedPaths into selectedFiles for uploadTo. dateGroupSince measures against startTime, so
 * recordStartTime must run first; otherwise startTime is 0 and every recent timestamp falls into
 * group 6.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.PictureAdapter;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.cache.TransferTask;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadFromPictureActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
    private Button titleButton = null;
    private TextView titleText = null;
	/**
	 * Grid items, read as TransferTask by position; entries whose name is empty are skipped by all
	 * selection code.
	 */
	List mediaItems;
	String albumId = "";
	/**
	 * dateGroupIndex splits the formatted text on its first and last colon into year, month and
	 * day, so the pattern must keep exactly that shape.
	 */
	String datePattern = "yyyy:MM:dd";
	private long startTime = 0l;
	/**
	 * Group labels indexed by dateGroupIndex's result: today, yesterday, within a week, then slots
	 * 3 to 5, and three months ago. Slots 3 to 5 start blank, and each call that returns 3, 4 or 5
	 * overwrites the matching slot with the item's year and month.
	 */
	String[] dateLabels = { "今天", "昨天", "一周内", "", "", "", "三个月前" };
	int lastDateIndex = -1;
	private Button chooseButton = null;
	int selectedCount = 0;

	protected int dateGroupSince(long t2) {
		return dateGroupIndex(startTime, t2);
	}

	/**
	 * Groups t2 against the reference time t1: 0 same day, 1 previous calendar day, 2 within seven
	 * days, 3 earlier in the same month, 4 the previous month, 5 two months back, and 6 for three
	 * or more months or any year pair other than same or consecutive. Day gaps across a month
	 * boundary use t2's month length. For example, t2 on the 28th of a 31-day month and t1 on the
	 * 3rd of the next month give 31 + 3 - 28 = 6, so group 2.
	 */
	private int dateGroupIndex(long t1, long t2) {
		String str1 = (String) DateFormat.format(datePattern, t1);
		String year1 = str1.substring(0, str1.indexOf(":"));
		String month1 = str1.substring(str1.indexOf(":") + 1,
				str1.lastIndexOf(":"));
		String day1 = str1.substring(str1.lastIndexOf(":") + 1);
		int i_year1 = Integer.parseInt(year1);
		int i_month1 = Integer.parseInt(month1);
		int i_day1 = Integer.parseInt(day1);

		String str2 = (String) DateFormat.format(datePattern, t2);
		String year2 = str2.substring(0, str2.indexOf(":"));
		String month2 = str2.substring(str2.indexOf(":") + 1,
				str2.lastIndexOf(":"));
		String day2 = str2.substring(str2.lastIndexOf(":") + 1);
		int i_year2 = Integer.parseInt(year2);
		int i_month2 = Integer.parseInt(month2);
		int i_day2 = Integer.parseInt(day2);
		//同年同月
		if (i_year1 == i_year2 && i_month1 == i_month2) {
			if (i_day1 == i_day2)
				return 0;
			if (i_day1 == i_day2 + 1)
				return 1;
			// Same month: t2 on day 19 with t1 on day 20 gives 1, day 15 gives 2 and day 10 gives
			// 3.
			if (i_day1 <= i_day2 + 7)
				return 2;
			if (i_day1 > i_day2 + 7) {
				StringBuffer s = new StringBuffer();
				// month2 is the formatted string, so a single-digit month stays zero-padded in the
				// label.
				s.append(i_year2).append('.').append(month2);
				dateLabels[3] = s.toString();
				return 3;
			}
		}
		//同年跨月
		else if (i_year1 == i_year2) {
			boolean leapYear;
			// Branches on the length of t2's month so the gap across the month boundary counts the
			// right number of days.
			switch (i_month2) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				if (i_month1 == i_month2 + 1 && i_day1 == 1 && i_day2 == 31) {
					return 1;
				} else if ((i_month1 == i_month2 + 1) && 31 + i_day1 - i_day2 >= 2 && 31 + i_day1 - i_day2 <= 7) {
					return 2;
				} else if (i_month1 == i_month2 + 1) {
					StringBuffer s = new StringBuffer();
					s.append(i_year2).append('.').append(month2);
					dateLabels[4] = s.toString();
					return 4;
				} else if (i_month1 == i_month2 + 2) {
					StringBuffer s = new StringBuffer();
					s.append(i_year2).append('.').append(month2);
					dateLabels[5] = s.toString();
					return 5;
				}
				// Three or more months later returns 6; a t1 month earlier than t2's breaks out to
				// the final -1.
				if (i_month1 > i_month2 + 2)
					return 6;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				if (i_month1 == i_month2 + 1 && i_day1 == 1 && i_day2 == 30) {
					return 1;
				} else if ((i_month1 == i_month2 + 1) && 30 + i_day1 - i_day2 >= 2 && 30 + i_day1 - i_day2 <= 7) {
					return 2;
				} else if (i_month1 == i_month2 + 1) {
					StringBuffer s = new StringBuffer();
					s.append(i_year2).append('.').append(month2);
					dateLabels[4] = s.toString();
					return 4;
				} else if (i_month1 == i_month2 + 2) {
					StringBuffer s = new StringBuffer();
					s.append(i_year2).append('.').append(month2);
					dateLabels[5] = s.toString();
					return 5;
				}
				if (i_month1 > i_month2 + 2)
					return 6;
				break;
			case 2:
				// Both dates share a year here, so testing t1's year also decides February's
				// length for t2.
				leapYear = (i_year1 % 4 == 0 && i_year1 % 100 != 0)
						|| (i_year1 % 400 == 0);
				if (leapYear) {
					// 闰年
					if (i_month1 == i_month2 + 1 && i_day1 == 1 && i_day2 == 29) {
						return 1;
					} else if ((i_month1 == i_month2 + 1) && 29 + i_day1 - i_day2 >= 2 && 29 + i_day1 - i_day2 <= 7) {
						return 2;
					} else if (i_month1 == i_month2 + 1) {
						StringBuffer s = new StringBuffer();
						s.append(i_year2).append('.').append(month2);
						dateLabels[4] = s.toString();
						return 4;
					}
				} else {
					// With t2 in February, i_month1 == 3 is the same test as the month-after
					// checks elsewhere.
					if (i_month1 == 3 && i_day1 == 1 && i_day2 == 28) {
						return 1;
					} else if ((i_month1 == i_month2 + 1) && 28 + i_day1 - i_day2 >= 2 && 28 + i_day1 - i_day2 <= 7) {
						return 2;
					} else if (i_month1 == i_month2 + 1) {
						StringBuffer s = new StringBuffer();
						s.append(i_year2).append('.').append(month2);
						dateLabels[4] = s.toString();
						return 4;
					}
				}
				// Two months after February gives group 5 whether or not the year is leap.
				if (i_month1 == i_month2 + 2) {
					StringBuffer s = new StringBuffer();
					s.append(i_year2).append('.').append(month2);
					dateLabels[5] = s.toString();
					return 5;
				}
				if (i_month1 > i_month2 + 2)
					return 6;
				break;
			}
		}
		// 跨年
		else if (i_year1 == i_year2 + 1) {
			// Only December and November can lie within two months of a date in the following
			// year; every other month of t2 is group 6.
			switch (i_month2) {
			case 12:
				// Only the last day to the first day gives 1.
				if ((i_month1 == 1) && i_day1 == 1 && i_day2 == 31) {
					return 1;
				} else if (i_month1 == 1 && (i_day1 + 31 - i_day2) >= 2 && 31
						+ i_day1 - i_day2 <= 7) {
					return 2;
				} else if (i_month1 == 1) {
					StringBuffer s = new StringBuffer();
					s.append(i_year2).append('.').append(month2);
					dateLabels[4] = s.toString();
					return 4;
				} else if (i_month1 == 2) {
					StringBuffer s = new StringBuffer();
					s.append(i_year2).append('.').append(month2);
					dateLabels[5] = s.toString();
					return 5;
				}
				if (i_month1 > 2)
					return 6;
				break;
			case 11:
				// November to January counts as two months back, and anything later as 6.
				if (i_month1 == 1) {
					StringBuffer s = new StringBuffer();
					s.append(i_year2).append('.').append(month2);
					dateLabels[5] = s.toString();
					return 5;
				} else if (i_month1 > 1) {
					return 6;
				}
				break;
			default:
				return 6;
			}
		}
		else{
			return 6;
		}

		// Reached only when the same-year branches find t1's month before t2's.
		return -1;
	}

	protected void recordStartTime() {
		startTime = System.currentTimeMillis();
	}

	@Override
	public boolean isUploading() {
		// Closes this screen whenever it is asked, and always reports true.
		finish();
		return true;
	}
	
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.back_left:
	    finish();
	    break;

	case R.id.title_btn:
	    // The button's current text holds the toggle state: showing all_check means this press
	    // selects everything.
	    if (titleButton.getText().equals(getString(R.string.all_check))) {
		titleButton.setText(R.string.all_no_choose);
		// This checks the selectedCount field, not selectedPaths; when selectedCount is zero
		// nothing is selected and choose stays disabled.
		if(selectedCount > 0){
			chooseButton.setEnabled(true);
			titleText.setText("已选择" + selectedCount + "个");
			selectAll();
		}else{
			chooseButton.setEnabled(false);
			titleText.setText(R.string.choose_upload_file);
		}
	    } else {
		titleButton.setText(R.string.all_check);
		chooseButton.setEnabled(false);
		titleText.setText(R.string.choose_upload_file);
		deselectAll();
	    }
	    break;
	case R.id.choose:
		// selectedFiles is rebuilt on every press, and uploadTo later reads this snapshot.
		selectedFiles = (String[]) selectedPaths.toArray(new String[selectedPaths.size()]);
	    if (targetFile == null) {
		// choose target uploading dir
		Intent nextActivity = new Intent(UploadFromPictureActivity.this,
			ChooseUploadPathActivity.class);
		nextActivity.putExtra("choosefiles", selectedFiles);
		// parentFiles is forwarded as it came in this activity's own intent extras.
		nextActivity.putExtra("parentFiles",
			(ArrayList) getIntent().getExtras().get(
				"parentFiles"));
		startActivity(nextActivity);
	    } else {
		// The tip dialog opens before the thread starts; uploadTo closes it itself only when
		// nothing was selected.
		showTipDialog(UploadFromPictureActivity.this);
		Thread t = new UploadPictureThread(this, targetFile );
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	    }
	    break;
	default:
	    break;
	}

    }

    /**
     * Queues selectedFiles to folder f when there is at least one; otherwise it closes the tip
     * dialog and sends message 1 to handler. selectedFiles is null until the choose button has
     * been pressed.
     */
    void uploadTo(JDFile f) {
	if (selectedFiles.length > 0) {
	    queueUploadFiles(f, selectedFiles);
	} else {
	    dismissTipDialog(UploadFromPictureActivity.this);
	    handler.sendEmptyMessage(1);
	}
    }

    private GridView pictureGrid;
    private List selectedPaths;
    /**
     * The same handler is also given to PictureAdapter in loadImages.
     */
    Handler handler = new UploadPictureHandler(this);
    PictureAdapter pictureAdapter;
    private static final String tag = "UploadFromPictureActivity";
    private JDFile targetFile = null;
    private String[] selectedFiles = null;
    int itemCount = 0;
    int currentGroup = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.select_picture_activity);
	titleText= (TextView) this
		.findViewById(R.id.title_text);
	// Caps the title at the screen width minus 120 dp (55 + 35 + 30).
	titleText.setMaxWidth(ScreenUtil.getScreenWidth()
		- DpiUtil.dpToPx(55.0F) - DpiUtil
		.dpToPx(35.0F) - DpiUtil.dpToPx(30.0F));
	titleText.setText(R.string.choose_upload_file);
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

	((LinearLayout) findViewById(R.id.back_left))
		.setOnClickListener(this);
	chooseButton = (Button) this.findViewById(R.id.choose);
	chooseButton.setOnClickListener(this);

	albumId = getIntent().getStringExtra("albumId");
	pictureGrid = (GridView) this.findViewById(R.id.pic_grid);
	pictureGrid.setOnItemClickListener(this);
	// targetFile stays null without extras, and the choose button then routes to
	// ChooseUploadPathActivity.
	if(getIntent().getExtras() != null){
		targetFile = (JDFile) getIntent().getExtras().get("targetFile");
	}
	// Runs last because loadImages needs pictureGrid and handler to be ready.
	loadImages();
    }

    private void loadImages() {
    	// The adapter is made only once, so later calls reuse it and just start a new query
    	// thread.
    	if(pictureAdapter == null){
    		pictureAdapter = new PictureAdapter(UploadFromPictureActivity.this, handler );
    		pictureGrid.setAdapter(pictureAdapter);
    	}
		new Thread(new PictureQueryRunnable(this)).start();;
    }
    
    @Override
    protected void onDestroy() {
	super.onDestroy();
	if(pictureAdapter != null){
		pictureAdapter.stop();
	}
    }

    
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
    	Logger.log(tag,"onItemClick position="+pos);
    	
    	// The position indexes mediaItems directly; a tap on an item with an empty name changes
    	// nothing.
    	TransferTask task = (TransferTask) mediaItems.get(pos);
    	if(!TextUtils.isEmpty(task.getName())){
    		ImageView iv = (ImageView) view.findViewById(R.id.file_cover_item_image);
    		if(selectedPaths == null)
    			selectedPaths = new ArrayList<String>();
    		
    		// Selection is keyed by task name, and the task's paused flag mirrors it: true while
    		// selected, false after removal.
    		if(selectedPaths.contains(task.getName())){
    			task.setPaused(false);
    			selectedPaths.remove(task.getName());
    			iv.setVisibility(View.GONE);
    			titleButton.setText(R.string.all_check);
    		}else{
    			task.setPaused(true);
    			selectedPaths.add(task.getName());
        		ImageView v = (ImageView) view.findViewById(R.id.upload_pic);
    			iv.setVisibility(View.VISIBLE);
    			// The overlay takes upload_pic's layout parameters so both occupy the same area.
    			iv.setLayoutParams(v.getLayoutParams());
    		}
    		
    		int count = selectedPaths.size();
    		if(count > 0){
    			chooseButton.setEnabled(true);
    			titleText.setText("已选择" + count + "个");
    			// The header offers all_no_choose only when the selection size equals the
    			// adapter's getSelectedCount. For example, 5 of 5 shows all_no_choose, while 4 of
    			// 5 shows all_check again.
    			if(count == pictureAdapter.getSelectedCount()){
    				titleButton.setText(R.string.all_no_choose);
    			}else{
    				titleButton.setText(R.string.all_check);
    			}
    		}else{
    			chooseButton.setEnabled(false);
    			titleText.setText(R.string.choose_upload_file);
    			titleButton.setText(R.string.all_check);
    		}
    	}
    }

    /**
     * Adds each named item not already present, so repeated calls add no duplicates, then redraws
     * the grid so the flags show.
     */
    private void selectAll() {
    	if(selectedPaths == null)
    		selectedPaths = new ArrayList<String>();
    	for(int i=0; i<mediaItems.size(); i++){
    		TransferTask t = (TransferTask) mediaItems.get(i);
    		if(TextUtils.isEmpty(t.getName())){
    			continue;
    		}
			if(!selectedPaths.contains(t.getName())){
				t.setPaused(true);
				selectedPaths.add(t.getName());
			}
    	}
    	Logger.log(tag, "selectedlist.size()="+selectedPaths.size());
		if (pictureAdapter != null)
			pictureAdapter.notifyDataSetChanged();
	}
    
    private void deselectAll() {
    	// Does nothing if no selection list exists yet; otherwise it clears the list and resets
    	// each named task's paused flag before redrawing.
    	if(selectedPaths != null){
    		selectedPaths.clear();
        	for(int i=0; i<mediaItems.size(); i++){
        		TransferTask t = (TransferTask) mediaItems.get(i);
        		if(TextUtils.isEmpty(t.getName())){
        			continue;
        		}
    			t.setPaused(false);
        	}
    		if (pictureAdapter != null)
    			pictureAdapter.notifyDataSetChanged();
    	}
	}
}
