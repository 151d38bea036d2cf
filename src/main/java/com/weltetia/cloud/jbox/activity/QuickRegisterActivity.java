/*
 * A phone-number registration screen. initViews looks up the views, hides unused title-bar
 * controls, and attaches listener objects that each receive this activity. requestRegister
 * validates the number, then posts it in form style, with QuickRegisterCallback wrapping the
 * caller's HttpCallback. validateMobileNumber stores the field text in mobileNumber and puts an
 * error on the field when it is empty.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;
import com.weltetia.cloud.jbox.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRegisterActivity extends BaseActivity {
	TextView titleText;
	private EditText phoneEdit;
	Button registerButton;
	String mobileNumber;
	private RelativeLayout toRegisterLayout;
	private TextView agreementLink;
	private CheckBox agreementCheckBox;
	/**
	 * Static, so the value is shared by all instances of this activity within the process.
	 */
	static String lastPhone = null;

	private ImageButton rightTrans;

	private ImageButton rightUpload;

	private ImageButton rightSetting;

	private ImageView spinner;

	private ImageView imageTitleArrow;

	private ImageView titleDivider;

	boolean agreementAccepted = false;
	boolean registerInProgress = false;
	boolean agreementVisible = true;
	boolean sendingRequest = false;

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.phone_register_number_editText);
		registerButton = (Button) findViewById(R.id.phone_register_button);
		toRegisterLayout = (RelativeLayout) findViewById(R.id.quick_register_to_register_layout);
		agreementLink = (TextView) findViewById(R.id.quick_register_show_agreement);
		agreementCheckBox = (CheckBox) findViewById(R.id.quick_register_agreement_checkBox);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.quick_register);

		rightTrans = (ImageButton) findViewById(R.id.right_trans);
		rightUpload = (ImageButton) findViewById(R.id.right_upload);
		rightSetting = (ImageButton) findViewById(R.id.right_setting);

		rightTrans.setVisibility(View.INVISIBLE);
		rightUpload.setVisibility(View.INVISIBLE);
		rightSetting.setVisibility(View.INVISIBLE);

		spinner = (ImageView) findViewById(R.id.spinner);
		spinner.setVisibility(View.INVISIBLE);

		imageTitleArrow = (ImageView) findViewById(R.id.image_title_arrow);
		imageTitleArrow.setVisibility(View.INVISIBLE);

		titleDivider = (ImageView) findViewById(R.id.title_divider);
		titleDivider.setVisibility(View.INVISIBLE);

		// Each listener gets this activity so it can reach the fields and methods here.
		registerButton.setOnClickListener(new RegisterSubmitListener(this));
		agreementLink.setOnClickListener(new RegisterHelpClickListener(this));
		agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
		toRegisterLayout.setOnClickListener(new RegisterOpenClickListener(this));
	}

	public void requestRegister(final BaseActivity activity,final HttpCallback httpCallback) {
		JSONObject json = new JSONObject();
		// The request URL is a fixed base with the query parameters from
		// StatisticsReportUtil.getParams(true) appended.
		String url = "http://gateway.example/client.action?functionId=regMobileNum"
				+ StatisticsReportUtil.getParams(true);
		// When the number is empty nothing is sent and the caller's callback is not invoked; the
		// field error is the only result.
		if (validateMobileNumber()) {
			try {
				json.put("mobileNum", getMobileNumber());
			} catch (JSONException e) {
				// A JSONException is only logged here, and the post still goes ahead.
				if (Logger.enabled)
					e.printStackTrace();
			}
			// QuickRegisterCallback receives both this activity and the caller's callback for
			// handling the response.
			CommonHttpUtils.postForm(url, json, new QuickRegisterCallback(this,httpCallback),
					lastActiveTime);

		}
	}

	public String getMobileNumber() {
		// Reads the field again instead of using the mobileNumber saved by validateMobileNumber.
		return phoneEdit.getText().toString();
	}

	public boolean validateMobileNumber() {
		mobileNumber = phoneEdit.getText().toString();
		// Only emptiness is checked, so any non-empty text, including spaces, passes.
		if (TextUtils.isEmpty(mobileNumber)) {
			phoneEdit.setError(Html
					.fromHtml("<font color='#000000'>手机号不可为空</font>"));
			// This second setError replaces the first, so the visible message comes from
			// quick_register_error_tips.
			phoneEdit.setError(StringUtils.getResourceString(
					getApplicationContext(), R.string.quick_register_error_tips));
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.quick_register_activity);
		// initViews has to run after setContentView, since its findViewById calls need the
		// inflated layout.
		initViews();

	}
}
