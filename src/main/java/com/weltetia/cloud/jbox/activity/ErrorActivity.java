/*
 * Shows an error-report screen where the user types feedback, counted in bytes against a limit
 * from resources, and sends it with the crash log passed in the EXTRA_TEXT extra.
 * beforeTextChanged keeps the text as it was before each edit, and afterTextChanged uses that copy
 * to refuse input once the limit is reached and to update the remaining-count hint. Both buttons
 * close the screen, OK first posting the message, crash log and device details, and onStop then
 * launches StartActivity.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.util.StringUtils;

import org.json.JSONObject;

public class ErrorActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private EditText feedbackEdit;
	private TextView countHint;
	/**
	 * Static, and set in onCreate from resources before any text event can read it.
	 */
	private static int maxChars;
	private static String countHintFormat;
	private Button okButton;
	private Button cancelButton;
	private String message;
	private String crashLog;
	
	private int selStart;
	private int selEnd;
	
	private CharSequence lastText = "";
	
	@Override
	public void afterTextChanged(Editable s) {
		// The test uses the byte length of the text before the edit; once that reaches maxChars,
		// the text from just before the cursor to the selection end is deleted, e.g. with maxChars
		// 200 and 200 bytes already typed, a new character is removed again and the hint shows 0.
		selStart = feedbackEdit.getSelectionStart();
		selEnd = feedbackEdit.getSelectionEnd();
		int byteLength = StringUtils.getByteLength(lastText);
		if (byteLength >= maxChars) {
			s.delete(selStart - 1, selEnd);
			int tempSelection = selStart;
			// Setting the text moves the cursor, so the saved start position is put back.
			feedbackEdit.setText(s);
			feedbackEdit.setSelection(tempSelection);
			byteLength = StringUtils.getByteLength((CharSequence) s.toString());				
		}
		
		setCountHint(maxChars - byteLength);
	}
	
	private void setCountHint(int remainCount) {
		// countHintFormat takes one integer, the bytes still allowed.
		countHint.setText(String.format(countHintFormat, remainCount));
	}

	private void submitFeedback() {
		message = feedbackEdit.getText().toString();
		// Nothing is sent when both parts are empty; otherwise a null part becomes an empty string
		// so both keys are always in the request.
		if (TextUtils.isEmpty(message) && TextUtils.isEmpty(crashLog)) {
			return;
		}
		
		if (message == null) {
			message = "";
		}
		
		if (crashLog == null) {
			crashLog = "";
		}
		
		JSONObject values = new JSONObject();
		try {
			values.put("uuid", StatisticsReportUtil.readDeviceUUID2());
			values.put("clientVersion", StatisticsReportUtil.getVersionCode()+"");
			values.put("partner",  StatisticsReportUtil.getPartner());
			values.put("brand",  StatisticsReportUtil.getManufacturer());
			values.put("model",  StatisticsReportUtil.getModel());
			values.put("screen",  StatisticsReportUtil.getResolution());
			values.put("platform",  StatisticsReportUtil.getOsName());
			values.put("osVersion",  StatisticsReportUtil.getOsVersion());
			values.put("nettype",  StatisticsReportUtil.getNetworkType());
			
			values.put("message",  message);				
			values.put("crashLog", crashLog);
			
		} catch (Exception e) {
			if (Logger.debug) e.printStackTrace();
			return;
		}
		
		// No callback is passed, so the reply is not handled here.
		CommonHttpUtils.postJsonTimed("http://api.filestore.example/cfb/createMessage.html",
					values, null, lastActiveTime);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastText = s;
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			submitFeedback();
			this.finish();
			break;

		case R.id.btn_cancel:
			this.finish();
			break;
		
		default:break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_activity);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		feedbackEdit.addTextChangedListener(this);
		countHintFormat = getString(R.string.char_hint_format);
		countHint = (TextView) findViewById(R.id.count_hint);
		// The resource string must hold a plain integer or Integer.valueOf throws.
		maxChars = Integer.valueOf(getString(R.string.max_char_number));
		setCountHint(maxChars);
		((TextView) findViewById(R.id.title_text)).setText(R.string.app_error_title);
		crashLog = getIntent().getStringExtra(Intent.EXTRA_TEXT);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	protected void onStop(){
		// Each stop, including the one after either button's finish, starts StartActivity before
		// the base onStop runs.
		Intent intent=new Intent(this, StartActivity.class);
	    startActivity(intent);
		super.onStop();
	}
}
