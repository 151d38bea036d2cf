/*
 * Lets the user write a feedback message, limits its size by a byte count with a live
 * remaining-count hint, and posts it as JSON together with device details. onCreate loads the hint
 * format and the byte budget from string resources, then wires this activity as the text watcher
 * and click listener. beforeTextChanged stores the pre-edit text in a static field, which
 * afterTextChanged measures to decide whether to trim the latest edit. onClick sends the OK button
 * to submitFeedback. The static fields are shared by every instance of the activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;
import com.weltetia.cloud.jbox.util.StringUtils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	/**
	 * Written by beforeTextChanged and read by afterTextChanged, so the size check measures the
	 * text as it was before the latest edit.
	 */
	private static CharSequence PREVIOUS_TEXT = "";
	/**
	 * Byte budget parsed from a string resource in onCreate; it stays 0 until then.
	 */
	static int MAX_CHAR_NUMBER;
	private static String CHAR_HINT_FORMAT;
	EditText feedbackEditText;

	private Button okButton, cancelButton;
	private TextView countHintTextView;
	private int selectionStart;
	private int selectionEnd;
	private TextView titleText;

	/**
	 * Needs CHAR_HINT_FORMAT to be loaded first, which onCreate does before its first call here.
	 */
	void updateCountHint(int count) {
		countHintTextView.setText(String.format(CHAR_HINT_FORMAT, count));
	}

	private void submitFeedback() {
		String message = feedbackEditText.getText().toString();

		if (message == null) {
			showShortToast(getString(R.string.empty_feedback_message));
		}

		// Only plain spaces are stripped before the emptiness test, so a message of spaces counts
		// as empty while one of newlines or tabs does not.
		if (TextUtils.isEmpty(message.replaceAll(" ", ""))) {
			showShortToast(getString(R.string.empty_feedback_message));
		} else {
			if (message == null)
				message = "";
			// The payload carries device identity, version, partner, hardware, OS and network
			// details next to the message, with crashLog always sent as an empty string.
			JSONObject json = new JSONObject();
			try {
				json.put("uuid", StatisticsReportUtil.readDeviceUUID2());
				json.put("clientVersion", "" + StatisticsReportUtil.getVersionCode());
				json.put("partner", StatisticsReportUtil.getPartner());
				json.put("brand", StatisticsReportUtil.getManufacturer());
				json.put("model", StatisticsReportUtil.getModel());
				json.put("screen", StatisticsReportUtil.getResolution());
				json.put("platform", StatisticsReportUtil.getOsName());
				json.put("osVersion", StatisticsReportUtil.getOsVersion());
				json.put("nettype", StatisticsReportUtil.getNetworkType());
				json.put("message", message);
				json.put("crashLog", "");

			} catch (Exception e) {

				// When the JSON cannot be built nothing is posted, and the stack trace is printed
				// only if logging is enabled.
				if (Logger.enabled)
					e.printStackTrace();
				return;
			}

			// FeedbackCallback receives this activity to handle the response, and lastActiveTime
			// from BaseActivity is passed along with the request.
			CommonHttpUtils.postJsonTimed("http://service.example/cfb/createMessage.html", json, new FeedbackCallback(this),
					lastActiveTime);
			dismissTipDialog(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The title back button and the cancel button both close the screen without sending
		// anything.
		case R.id.title_left_btn:
			this.finish();
			break;
		case R.id.btn_ok:
			submitFeedback();
			break;
		case R.id.btn_cancel:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstatnceState) {
		super.onCreate(savedInstatnceState);
		this.setContentView(R.layout.feedback);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.feedback));

		// The format and the budget must be loaded before the first updateCountHint call and
		// before any text change reaches afterTextChanged.
		CHAR_HINT_FORMAT = getString(R.string.char_hint_format);
		countHintTextView = (TextView) findViewById(R.id.count_hint);
		// Integer.valueOf throws NumberFormatException if the resource text is not a plain
		// integer.
		MAX_CHAR_NUMBER = Integer.valueOf(getString(R.string.max_char_number));
		updateCountHint(MAX_CHAR_NUMBER);
		feedbackEditText = (EditText) findViewById(R.id.feedback_edit);
		feedbackEditText.addTextChangedListener(this);

		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = feedbackEditText.getSelectionStart();
		selectionEnd = feedbackEditText.getSelectionEnd();

		// StringUtils.getByteLength measures bytes rather than characters. For example, with a
		// budget of 140 and pre-edit text measuring 141, the character before the cursor and any
		// selected range are deleted, and the count is taken again from the trimmed text.
		int textSize = StringUtils.getByteLength(PREVIOUS_TEXT);
		if (textSize > MAX_CHAR_NUMBER) {
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			// setText fires this watcher again and moves the cursor, so the saved selection start
			// is put back afterwards.
			feedbackEditText.setText(s);
			feedbackEditText.setSelection(tempSelection);
			textSize = StringUtils.getByteLength((CharSequence) s.toString());
		}

		// Shows the budget minus the current size, so a budget of 140 with 40 bytes typed displays
		// 140 - 40 = 100.
		updateCountHint(MAX_CHAR_NUMBER - textSize);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		PREVIOUS_TEXT = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
