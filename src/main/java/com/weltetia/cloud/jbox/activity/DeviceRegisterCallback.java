/*
 * Result callback of the device registration request; on success it records in StartActivity's
 * preferences that the device is registered.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.SharedPreferences;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class DeviceRegisterCallback extends HttpCallbackAdapter {

	final DeviceRegisterTask parent;
	DeviceRegisterCallback(DeviceRegisterTask parent) {
		this.parent = parent;
	}
	
	/**
	 * Errors and messages are ignored, so a failed request leaves has_reg_device unset.
	 */
	@Override
	public void onError(int errorCode, String errorMsg) {
	}
	
	@Override
	public void onMessage(String message) {
	}
	
	@Override
	public void onEnd(HttpResponse response) {
		//注册成功之后，记录设备已注册
		if (JDBoxApplication.currentActivity != null) {
			SharedPreferences.Editor editor = StartActivity.getPrefs().edit();
			editor.putBoolean("has_reg_device", true);
			editor.commit();
		}
	}

}
