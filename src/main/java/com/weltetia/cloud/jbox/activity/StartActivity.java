/*
 * Shows the start screen, then starts the launch flow once NativeLoader.load() leaves isLoaded()
 * false. If a username and password are saved, it logs in with them; otherwise it waits two
 * seconds and posts message 1 to LaunchHandler. Device registration starts when the
 * "has_reg_device" preference is unset. The splash delay is a static field, so each new launch
 * starts it again at 1000 ms.
 */
package com.weltetia.cloud.jbox.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DeviceRegister;
import com.weltetia.cloud.jbox.util.NativeLoader;
import com.weltetia.cloud.jbox.util.UserUtils;

import java.util.List;

public class StartActivity extends BaseActivity {
	public static int splashDelay = 1000;                   //延迟时间
	public static boolean isRecycle = false;
	public static long requestTimeout = -1L;			//设备注册等请求不因切换页面而丢弃结果
	TextView infoView;
	private Handler handler = new LaunchHandler(this);

	/**
	 * 检查后台库是否加载并启动
	 */
	private boolean checkServiceReady() {
		boolean suc = false;
		// Returns true only when isLoaded() is still false after the first load(). In every other
		// case load(handler) runs and the method returns false, so onCreate skips the splash and
		// registration.
		NativeLoader.load();
		if (!NativeLoader.isLoaded()) {
			suc = true;
		} else {
			NativeLoader.load(handler);
		}
		return suc;
	}

	/**
	 * 注册设备(失败会在下次启动尝试)
	 */
	private void registerDeviceIfNeeded() {
		boolean registered = getPrefs().getBoolean("has_reg_device", false);
		if (!registered) {
			DeviceRegister.register(new DeviceRegisterTask(this));
		}
	}

	/**
	 * 启动欢迎页
	 */
	private void startSplash() {
		// The static delay may still be 2000 from an earlier run without saved credentials, so it
		// is put back to 1000 before the login check.
		splashDelay = 1000;
		checkLogin();
	}

	/**
	 * 检查是否有保存的登录信息，尝试自动登录
	 */
	private void checkLogin() {
		String name = UserUtils.getUsername();
		String pwd = UserUtils.getPassword();
		if(Logger.debugEnabled){
			Logger.info("StartActivity", " username == "+name);
		}
		// Both values must be non-empty. A saved name with an empty password still takes the
		// no-login path with the 2000 ms delay.
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)){
			UserUtils.loginWithSavedCredentials(this, new LoginCallback2(this));
		}else{
			splashDelay = 2000;
			goToMain();
		}
	}

	final void goToWelcome() {
		// Message 2 goes to the welcome page and message 1 to the main page. Both use whatever
		// splashDelay holds at the moment of the call.
		handler.sendEmptyMessageDelayed(2, splashDelay);
	}

	final void goToMain() {
		handler.sendEmptyMessageDelayed(1, splashDelay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the application is exiting, no layout is set and nothing is started.
		if(!JDBoxApplication.getInstance().isExiting()) {
			if(isRecycle){
				final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
				// Only the single top task is read. If its top activity is ErrorActivity, the app
				// exits before any layout is inflated.
				if(rti!=null && rti.get(0).topActivity.toString().contains("com.weltetia.cloud.jbox.activity.ErrorActivity")){
					JDBoxApplication.getInstance().exitApp();
					return;
				}
			}
			
			if(Logger.debugEnabled){
				Logger.info("StartActivity", "onCreate -->> is in: isRecycle: "+isRecycle);
			}

			setContentView(R.layout.start_activity);
			infoView = (TextView) findViewById(R.id.start_activity_info);
			if (checkServiceReady()) {
				startSplash();
				registerDeviceIfNeeded();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
