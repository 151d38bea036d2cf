/*
 * Collects a username and password and logs in through UserUtils, with helper methods for opening
 * the file store screen and for starting the transfer service once login is done. onCreate hides
 * unused title-bar controls, binds the login and register buttons, and calls initInputListeners.
 * initInputListeners sets the passwordSaved flag, which onClick reads to choose between the stored
 * password and the typed one. onResume refills a stored username and posts a delayed message to
 * LoginFocusHandler. The back key either uses the default handling or sends the user to the home
 * screen, depending on an intent extra.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.InputMethodUtil;
import com.weltetia.cloud.jbox.util.StringUtils;
import com.weltetia.cloud.jbox.util.UserUtils;
import com.weltetia.cloud.jbox.util.PasswordUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	EditText usernameEdit, passwordEdit;
	private Button loginButton;
	private TextView titleText;
	private ImageButton rightTrans;
	private ImageButton rightUpload;
	private ImageButton rightSetting;
	private ImageView spinner;
	private ImageView imageTitleArrow;
	private ImageView titleDivider;

	Intent intent;

	/**
	 * True when both a username and a password are stored. The password field then shows a
	 * placeholder, and login uses the stored password instead of the field text.
	 */
	boolean passwordSaved = true;
	
	/**
	 * Receives the delayed message 0 or 1 that onResume posts.
	 */
	private Handler handler = new LoginFocusHandler(this);

	private boolean hasPassword(String password) {
		return !TextUtils.isEmpty(password);
	}

	private boolean hasUsername(String username) {
		return !TextUtils.isEmpty(username);
	}

	private void initInputListeners() {

		// Placeholder mode needs both stored values to be non-empty; otherwise the field is
		// cleared and the password has to be typed.
		if (!TextUtils.isEmpty(UserUtils.getUsername()) && !TextUtils.isEmpty(UserUtils.getPassword())) {
			passwordSaved = true;
			// The dots only signal that a stored password exists, because onClick never reads the
			// field while passwordSaved is true.
			passwordEdit.setText("......");
		} else {

			passwordSaved = false;
			passwordEdit.setText("");
		}
		passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
		passwordEdit.setOnClickListener(new PasswordClearListener(this));
		passwordEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));

		usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
		usernameEdit.setOnClickListener(new UsernameClearListener(this));
		
		// Moves the cursor to the end of the username; any exception from setSelection is
		// swallowed.
		if (!TextUtils.isEmpty(UserUtils.getUsername()) || usernameEdit.getText().length()!=0) {
			try {
				usernameEdit.setSelection(usernameEdit.getEditableText().length());
			} catch (Exception e) {
			}

		}
		usernameEdit.setOnEditorActionListener(new UsernameEditorActionListener(this));
	}

	final void startHomeActivity() {
		Intent intent = new Intent(LoginActivity.this, FileStoreAcitivity.class);
		if (Logger.verbose) {
			Logger.debug("LoginActivity", "startHomeActivity ");
		}
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the target,
		// and finish takes the login screen off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	final void startLoginSuccessService() {
		Intent startIntent = new Intent();
		startIntent.setClass(LoginActivity.this, HttpTransmissionService.class);
		// The service is started with this custom action string set on the intent.
		startIntent.setAction("_login_successfully_task");
		startService(startIntent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_login:
			InputMethodUtil.hideSoftInput(LoginActivity.this, v);
			String username = usernameEdit.getText().toString();
			String password;

			if (hasUsername(username)) {
				// A stored password is passed on as it is, while a typed one goes through
				// PasswordUtils.encrypt before login.
				if (passwordSaved) {
					password = UserUtils.getPassword();
					Logger.info(className, "password is read from SharePreferences");

				} else {
					String usernameEncrpted = passwordEdit.getText().toString();

					if (hasPassword(usernameEncrpted)) {

						// the entered password is encrypted before login
						password = PasswordUtils.encrypt(usernameEncrpted);
						Logger.info(className, "password is read from password edittext");

					} else{
						// With an empty password the field gets focus and a red error, and break
						// leaves the switch without attempting login.
						passwordEdit.requestFocus();
						passwordEdit.setError(StringUtils.toRedHtml(getString(R.string.empty_password)));
						break;
					}

				}
				
				// LoginResultCallback receives the login result, and the tip dialog is shown while
				// the request runs.
				UserUtils.login(this, username, password, new LoginResultCallback(this));
				showTipDialog(this);

			} else {
				usernameEdit.requestFocus();
				usernameEdit.setError(StringUtils.toRedHtml(getString(R.string.empty_username)));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		// Kept so that onKeyDown can read the share.extra value.
		intent = getIntent();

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

		usernameEdit = (EditText) findViewById(R.id.username);
		passwordEdit = (EditText) findViewById(R.id.password);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.app_name);

		if (Logger.verbose)
			Logger.debug("LoginActivity", "onCreate -->> is in:");

		loginButton = (Button) findViewById(R.id.button_login);
		loginButton.setOnClickListener(this);
		// Opens the registration screen on top, without finishing the login screen.
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, QuickRegisterActivity.class));
			}
		});

		// Must run after usernameEdit and passwordEdit have been looked up, because it attaches
		// listeners to both.
		initInputListeners();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled=false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// If share.extra equals 8964, back behaves as usual. Otherwise the home screen is
			// launched in a new task and the event is consumed, so the login screen stays under it
			// instead of closing.
			if(8964==intent.getIntExtra("share.extra", 0)) {
				isHandled = super.onKeyDown(keyCode, event);
			} else {
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				this.startActivity(homeIntent);
				isHandled = true;
			}
		} else {
			isHandled =super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@Override
	protected void onResume() {

		// The stored username is written into the field on every resume. Message 0 is posted 500
		// ms later when a username exists, and message 1 when none does.
		if (!TextUtils.isEmpty(UserUtils.getUsername())) {
			usernameEdit.setText(UserUtils.getUsername());
			handler.sendEmptyMessageDelayed(0, 500);

		} else {
			handler.sendEmptyMessageDelayed(1, 500);
		}
		

		super.onResume();
	}

}
