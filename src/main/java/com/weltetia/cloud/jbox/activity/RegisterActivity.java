/*
 * Runs a new-user registration screen: onCreate binds the title, check boxes and four inputs, and
 * hides the title's right-side buttons, spinner, arrow and divider. submitRegistration calls
 * validateInput, which runs validateName, validateMail and the password checks and sets an error
 * on each failing field. It then snapshots the fields through collectInputs into a JSON form and
 * posts it with a RegisterCallback. startRegistration and showErrorDialog hand a success runnable
 * or an error dialog to postToUi. The validators return true when they find a problem, not when
 * the input is valid.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;
import com.weltetia.cloud.jbox.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	
	private ImageButton transButton;
	private ImageButton uploadButton;
	private ImageButton settingButton;
	private ImageView spinner;	
	
	boolean sending = false;	
	String savedName;
	
	
	boolean pending = false;
	boolean nameValid = true;
	boolean hasError = false;
	/**
	 * Filled only by collectInputs, just before the form is built, so they hold the text as it was
	 * at submit time.
	 */
	String username;
	private String password;
	private String confirmPassword;
	private String mailAddress;
	
	// view
	Button topButton;	
	TextView titleText;
	EditText nameInput;
	EditText mailInput;
	EditText firstPasswordInput;
	EditText secondPasswordInput;
	CheckBox showPasswordBox;
	CheckBox agreementBox;
	TextView agreementLink;
	private ImageView titleArrow;
	private ImageView titleDivider;
	

	// Validates the input and, if it is valid, posts the registration request.
	void submitRegistration(final BaseActivity parentActivity, HttpCallback registerCb) {
		
		// Query parameters from StatisticsReportUtil.getParams(true) are appended to the fixed
		// register function URL.
		String regUrl = "https://gw.m.example/client.action?functionId=register" + StatisticsReportUtil.getParams(true);
		
		try {
			// input check
			if (validateInput()) {
				// validateInput returns true when any check failed; the failing fields already
				// show their error text, so nothing is posted.
				return;
			}
			if (pending) {
			}
			
			// The soft keyboard is hidden through the window token of the last password field, so
			// it is not left covering the screen during the request.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(secondPasswordInput.getWindowToken(), 0);
			
			// collect params
			collectInputs();
			
			// put params
			JSONObject formParams = new JSONObject();
			try {
				formParams.put("username", username);
				formParams.put("pwd", password);
				formParams.put("pwd2", confirmPassword);
				formParams.put("mail", mailAddress);
				formParams.put("uuid", StatisticsReportUtil.readDeviceUUID2());
			} catch (JSONException e) {
				if (Logger.errorEnabled) {
					Logger.error("Register user information error", e.getMessage());
				}
				// A JSON failure only logs and returns, so no request is sent and no dialog is
				// shown.
				return;
			}
			
			// lastActiveTime comes from BaseActivity and is passed to postForm together with the
			// wrapped caller callback.
			CommonHttpUtils.postForm(regUrl, formParams, new RegisterCallback(this, registerCb), lastActiveTime);
			
		} catch (Exception e) {
			// Any other exception is only logged at debug level; the user sees nothing.
			if (Logger.debugEnabled) {
				Logger.debug("Register Error", e.getMessage());
			}
		}
	}
	
	
		
	// title 相关
	private void initTitleViews() {
		topButton = (Button) (findViewById(R.id.register_top));
		topButton.setOnClickListener(new RegisterClickListener(this));
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.new_user_register);
		// button
		showPasswordBox = (CheckBox) findViewById(R.id.show_password);
		// These views are bound here because initInputViews and setCheckListeners use them, so
		// onCreate must call this method first.
		agreementBox = (CheckBox) findViewById(R.id.accept_agreement);
		agreementLink = (TextView) findViewById(R.id.show_agreement);
	}

	// 设置两个checkbox，显示密码和同意协议
	private void setCheckListeners() {
		// 显示密码
		showPasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		// 同意协议
		agreementBox.setOnCheckedChangeListener(new AgreementCheckListener2(this));
	}

	private void initInputViews() {
		// input
		nameInput = (EditText) findViewById(R.id.register_name);
		nameInput.setOnFocusChangeListener(new UsernameFocusListener2(this));
		mailInput = (EditText) findViewById(R.id.register_mail);
		// The mail field gets PasswordFocusListener2 as its focus listener.
		mailInput.setOnFocusChangeListener(new PasswordFocusListener2(this));
		mailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		firstPasswordInput = (EditText) findViewById(R.id.register_first_password_hint);
		secondPasswordInput = (EditText) findViewById(R.id.register_second_password_hint);
		agreementLink.setOnClickListener(new HelpClickListener(this));
	}
	
	
	/**
	 * Trims the mail text, shows register_mail_addr when it is empty, otherwise not_mail_format
	 * when StringUtils rejects the format; returns true on either error and uses a local flag,
	 * leaving the hasError field untouched.
	 */
	final boolean validateMail() {

		boolean hasError = false;
		
		// mail address check
		String mailAddress = mailInput.getText().toString().trim();
		if (TextUtils.isEmpty(mailAddress)) {
			mailInput.setError(StringUtils.getResourceString(getApplicationContext(), R.string.register_mail_addr));
			hasError = true;
		} else if (!StringUtils.isValidMail(mailAddress)) {
			mailInput.setError(StringUtils.getResourceString(getApplicationContext(), R.string.not_mail_format));
			hasError = true;
		}
		
		if (Logger.debugEnabled) {
			Logger.debug("temp", "mailCheck-end");
		}
		
		return hasError;
	}

	/**
	 * Checks run in order (empty, then StringUtils.isValidName, then byte length) and only the
	 * first failure sets its message. A trimmed name whose byte length is 3 or 21 fails; 4 through
	 * 20 passes.
	 */
	final boolean validateName() {

		boolean hasError = false;
		
		// length check
		String name = nameInput.getText().toString();
		int nameLength = StringUtils.getByteLength(name.trim());
		if (Logger.debugEnabled) {
			Logger.debug("temp", "length:" + nameLength);
		}
		
		if (TextUtils.isEmpty(name.trim())) {
			nameInput.setError(StringUtils.getResourceString(getApplicationContext(), R.string.register_name_hint));
			hasError = true;
		} else if (!StringUtils.isValidName(name)) {
			nameInput.setError(StringUtils.getResourceString(getApplicationContext(), R.string.user_name_hint));
			hasError = true;
		} else if (nameLength < 4 || nameLength > 20) {
			nameInput.setError(StringUtils.getResourceString(getApplicationContext(), R.string.user_name_hint));
			hasError = true;
		}
		
		if (Logger.debugEnabled) {
			Logger.debug("temp", "nameCheck-end");
		}
		
		return hasError;
	}
	
	/**
	 * Name and mail errors do not stop the password checks, so password errors can appear
	 * alongside a name or mail error in one pass.
	 */
	private boolean validateInput() {
		// name check
		boolean hasError = false;
		
		// the mail is only checked when the name is valid
		hasError = validateName() || validateMail();
		
		// password similarity check
		String firstPassVal = firstPasswordInput.getText().toString().trim();
		
		if (TextUtils.isEmpty(firstPassVal)) {
			firstPasswordInput.setError(StringUtils.getResourceString(getApplicationContext(), R.string.login_user_password_hint));
			hasError = true;
		} else if (!StringUtils.isLengthInRange(firstPassVal, 6, 20)) {
			firstPasswordInput.setError(StringUtils.getResourceString(getApplicationContext(), R.string.user_password_hint));
			hasError = true;
		} else if (!firstPassVal.equals(secondPasswordInput.getText().toString())) {
			secondPasswordInput.setError(StringUtils.getResourceString(getApplicationContext(), R.string.password_not_same));
			hasError = true;
		}
		
		if (Logger.debugEnabled) {
			Logger.debug("temp", "inputCheck-end");
		}
		return hasError;
	}
	
	/**
	 * The success runnable is posted via postToUi rather than run on the calling thread.
	 */
	final void startRegistration() {
		postToUi(new RegisterSuccessRunnable(this));
	}
	
	/**
	 * The dialog is built on the caller's thread but shown by ShowDialogRunnable through postToUi;
	 * its OK button uses DismissDialogListener2.
	 */
	void showErrorDialog(final String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.dialog_register_error);
		dialog.setMessage(msg);
		dialog.setPositiveButton(R.string.ok, new DismissDialogListener2(this));
		
		postToUi(new ShowDialogRunnable(this, dialog));
	}
	

	protected void collectInputs() {
		
		username = nameInput.getText().toString();
		mailAddress = mailInput.getText().toString();
		password = firstPasswordInput.getText().toString();
		confirmPassword = secondPasswordInput.getText().toString();
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_activity);

		initTitleViews();
		
		initInputViews();

		setCheckListeners();
		
		// This replaces the new_user_register title set in initTitleViews, so normal_register is
		// what the screen shows.
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.normal_register);
		
		transButton = (ImageButton) findViewById(R.id.right_trans);
		uploadButton = (ImageButton) findViewById(R.id.right_upload);
		settingButton = (ImageButton) findViewById(R.id.right_setting);
		
		// INVISIBLE keeps the buttons' space in the title bar, unlike GONE.
		transButton.setVisibility(View.INVISIBLE);
		uploadButton.setVisibility(View.INVISIBLE);
		settingButton.setVisibility(View.INVISIBLE);
		
		spinner = (ImageView) findViewById(R.id.spinner);
		spinner.setVisibility(View.INVISIBLE);
		
		titleArrow = (ImageView) findViewById(R.id.image_title_arrow);
		titleArrow.setVisibility(View.INVISIBLE);
		
		titleDivider = (ImageView) findViewById(R.id.title_divider);
		titleDivider.setVisibility(View.INVISIBLE);
	}
}
