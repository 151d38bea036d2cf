/*
 * Second step of phone sign-up: the screen fills the phone field from the "phoneNumber" extra of
 * the starting intent and wires its resend and login buttons to listener classes that take this
 * activity. requestCode asks the server to send a one-time code to the number, and login posts the
 * number with the typed code; both go through CommonHttpUtils.postForm tagged with lastActiveTime.
 * startCountdown greys out the resend button and runs a Timer that ticks once a second from
 * COUNTDOWN_SECONDS, and onDestroy cancels that timer.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;

/**
 * 手机快速注册后：获取验证码并用手机号和验证码登录
 */
public class QuickRegisterLoginActivity extends BaseActivity {

	/**
	 * Length of the resend lock-out in seconds; startCountdown copies it into remainingSeconds
	 * each time a countdown starts.
	 */
	private static final int COUNTDOWN_SECONDS = 60;

	String pin;
	String username;
	Timer timer;
	/**
	 * Seconds left in the running countdown, reset by startCountdown and left for the
	 * CountdownTimerTask, which is given this activity, to count down.
	 */
	int remainingSeconds;
	Button resendButton;
	TextView countdownText;
	private EditText phoneEdit;
	private EditText codeEdit;

	public void requestCode(final BaseActivity activity, final HttpCallback httpCallback) {
		JSONObject json = new JSONObject();
		try {
			json.put("mobileNum", phoneEdit.getText().toString());
		} catch (JSONException e) {
			if (Logger.enabled)
				e.printStackTrace();
		}
		// The functionId in the query selects the send-code action, and
		// StatisticsReportUtil.getParams(true) appends its report parameters to the URL.
		CommonHttpUtils.postForm("http://gateway.example/client.action?functionId=sendRandomPwd"
				+ StatisticsReportUtil.getParams(true), json, new RequestCodeCallback(this, httpCallback), lastActiveTime);
	}

	public void login(final BaseActivity activity, final HttpCallback httpCallback) {
		// The number is copied into username before the request goes out, so it keeps the number
		// that was sent even if the field is edited while the request runs.
		username = phoneEdit.getText().toString();
		JSONObject json = new JSONObject();
		try {
			json.put("mobileNum", username);
			json.put("randomPwd", codeEdit.getText().toString());
		} catch (JSONException e) {
			if (Logger.enabled)
				e.printStackTrace();
		}
		CommonHttpUtils.postForm("http://gateway.example/client.action?functionId=mobileLogin"
				+ StatisticsReportUtil.getParams(true), json, new LoginCallback(this, httpCallback), lastActiveTime);
	}

	/**
	 * 获取验证码成功后，重新请求按钮置灰并倒计时，到 0 时恢复
	 */
	void startCountdown() {
		// Cancelling an earlier timer first stops a second code request from leaving two timers
		// running tasks against the same countdown.
		if (timer != null)
			timer.cancel();
		resendButton.setEnabled(false);
		resendButton.setBackgroundResource(R.drawable.quick_register_login_resend_button);
		countdownText.setVisibility(View.VISIBLE);
		remainingSeconds = COUNTDOWN_SECONDS;
		timer = new Timer();
		// Delay 0 runs the first tick at once, then one every 1000 ms on the Timer's own
		// background thread, not the UI thread.
		timer.schedule(new CountdownTimerTask(this), 0, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_register_login_activity);
		((TextView) findViewById(R.id.title_text)).setText(R.string.quick_register);
		phoneEdit = (EditText) findViewById(R.id.quick_register_login_phone);
		codeEdit = (EditText) findViewById(R.id.quick_register_login_code);
		resendButton = (Button) findViewById(R.id.quick_register_login_resend);
		countdownText = (TextView) findViewById(R.id.quick_register_login_countdown);
		// A missing extra gives null, which setText shows as an empty field.
		phoneEdit.setText(getIntent().getStringExtra("phoneNumber"));
		resendButton.setOnClickListener(new RequestCodeClickListener(this));
		findViewById(R.id.quick_register_login_button).setOnClickListener(new LoginClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Without this cancel the Timer thread would keep ticking after the screen is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
