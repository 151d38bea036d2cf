/*
 * A feedback form with a type chosen from a popup list, a content field and a contact field,
 * posted as JSON. Both fields use this activity as their TextWatcher. beforeTextChanged records
 * the pre-edit text and afterTextChanged trims whichever field changed once that text passes 140
 * bytes. showTypeDropdown opens a PopupMenu whose item and dismiss listeners receive this
 * activity, and submitFeedback sends feedbackTypeIndex along with the text.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;
import com.weltetia.cloud.jbox.util.StringUtils;
import com.weltetia.cloud.jbox.view.PopupMenu;

import org.json.JSONObject;

public class NewFeedBackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private int selectionStart;
	private int selectionEnd;
	private LinearLayout backLeft = null;
	TextView feedbackType = null;
	private LinearLayout typeLayout = null;
	EditText feedbackContent = null;
	EditText feedbackContact = null;
	private Button submitButton = null;
	ImageView typeIcon = null;
	private ScrollView feedbackScrollView = null;
	/**
	 * A per-instance field shared by both watched fields, so it holds the pre-edit text of
	 * whichever field was edited last.
	 */
	private CharSequence PREVIOUS_TEXT = "";
	/**
	 * Sent as the type value; it starts at 0 and is package-visible.
	 */
	int feedbackTypeIndex = 0;
	/**
	 * Labels shown in the type dropdown, in display order.
	 */
	String[] typeOptions = { "功能意见", "界面意见", "您的新需求","操作意见", "流量问题", "其它"};

	private void showTypeDropdown() {

		// Converts 120 dp to pixels for the popup width, for example 240 px at a display density
		// of 2.0.
		int widthInfo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
				.getDisplayMetrics());
		PopupMenu typeMenu = new PopupMenu(this, 1, typeOptions, widthInfo);
		typeMenu.getPopupWindow().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.feedback_droplist));
		// The popup opens 20 dp to the left of and 3 dp below the type label, and the arrow icon
		// switches to its open state.
		typeMenu.showAsDropDown(feedbackType, -DpiUtil.dpToPx(20.0F), DpiUtil.dpToPx(3.0F));
		typeIcon.setImageResource(R.drawable.droplist_icon_open);
		typeMenu.setOnItemClickListener(new FeedbackTypeClickListener(this,typeMenu));
		
		// The dismiss listener is attached only when the menu has a popup window.
		if (typeMenu.getPopupWindow() != null) {
			typeMenu.getPopupWindow().setOnDismissListener(new FeedbackPopupDismissListener(this));
			
		}
	}

	private void submitFeedback() {
		String content = feedbackContent.getText().toString();
		String contact = feedbackContact.getText().toString();
		if (content == null) {
			showShortToast(getString(R.string.empty_feedback_message));
		}

		// Only plain spaces are stripped, so content made of spaces alone is rejected as empty.
		if (TextUtils.isEmpty(content.replaceAll(" ", ""))) {
			showShortToast(getString(R.string.empty_feedback_message));
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("platform", StatisticsReportUtil.getOsName());
				json.put("clientVersion", "" + StatisticsReportUtil.getVersionCode());
				json.put("content", content);
				// The type goes out as an integer index, and the contact is sent even when it is
				// an empty string.
				json.put("type", feedbackTypeIndex);
				json.put("contact", contact);
			} catch (Exception e) {

				if (Logger.enabled)
					e.printStackTrace();
				return;
			}

			// FeedbackResultCallback receives this activity to handle the response, and the tip
			// dialog is dismissed as soon as the call returns.
			CommonHttpUtils.postJsonTimed("http://service.example/cfb/feedback.html", json, 
					new FeedbackResultCallback(this), lastActiveTime);
			dismissTipDialog(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_left:
			this.finish();
			break;
		case R.id.submit:
			submitFeedback();
			break;
		case R.id.linearlayout_type:
			showTypeDropdown();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstatnceState) {
		super.onCreate(savedInstatnceState);
		this.setContentView(R.layout.new_feedback);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.feedback_title);
		ImageView spinner = (ImageView) findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);
		ImageButton uploadBtn = (ImageButton) findViewById(R.id.right_upload);
		uploadBtn.setVisibility(View.GONE);
		ImageButton transBtn = (ImageButton) findViewById(R.id.right_trans);
		transBtn.setVisibility(View.GONE);
		ImageButton settingBtn = (ImageButton) findViewById(R.id.right_setting);
		settingBtn.setVisibility(View.GONE);
		backLeft = (LinearLayout) findViewById(R.id.back_left);
		backLeft.setVisibility(View.VISIBLE);
		backLeft.setOnClickListener(this);
		feedbackScrollView = (ScrollView) findViewById(R.id.feedback_scrollview);
		feedbackScrollView.setVerticalScrollBarEnabled(false);
		feedbackScrollView.setHorizontalScrollBarEnabled(false);
		
		feedbackType = (TextView) findViewById(R.id.feedback_type);
		typeLayout = (LinearLayout) findViewById(R.id.linearlayout_type);
		typeLayout.setOnClickListener(this);
		
		typeIcon = (ImageView) findViewById(R.id.imageview_icon);
		feedbackContent = (EditText) findViewById(R.id.feedback_content);
		feedbackContent.addTextChangedListener(this);
		feedbackContact = (EditText) findViewById(R.id.feedback_contact);
		feedbackContact.addTextChangedListener(this);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Compares Editable identity to find the source field: the contact field's Editable maps
		// to contact, and any other Editable is treated as content.
		EditText field = s == feedbackContact.getText() ? feedbackContact : feedbackContent;
		selectionStart = field.getSelectionStart();
		selectionEnd = field.getSelectionEnd();

		// The cap is a fixed 140 bytes measured on the pre-edit text. For example, if that text
		// measures 141, the character before the cursor is deleted, the text is reset, the cursor
		// is restored and a toast is shown. No count hint is updated on this screen.
		int textSize = StringUtils.getByteLength(PREVIOUS_TEXT);
		if (textSize > 140) {
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			field.setText(s);
			field.setSelection(tempSelection);
			showShortToast(getString(R.string.feedback_message_exceed_MAX));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		PREVIOUS_TEXT = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
