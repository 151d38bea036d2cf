/*
 * Collects device and client details from StatisticsReportUtil into a JSON object. It posts that
 * object to the device creation service with StartActivity's timeout and hands the reply to
 * DeviceRegisterCallback.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;

import org.json.JSONObject;

class DeviceRegisterTask implements Runnable {

	final StartActivity activity;
	DeviceRegisterTask(StartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", StatisticsReportUtil.readDeviceUUID2());
			// The version code is turned into a string by concatenation, so it is sent as text.
			jsonObject.put("clientVersion", "" + StatisticsReportUtil.getVersionCode());
			
			jsonObject.put("partner", StatisticsReportUtil.getPartner());
			jsonObject.put("brand", StatisticsReportUtil.getManufacturer());
			jsonObject.put("model", StatisticsReportUtil.getModel());
			jsonObject.put("screen", StatisticsReportUtil.getResolution());
			
			jsonObject.put("platform", StatisticsReportUtil.getOsName());
			jsonObject.put("osVersion", StatisticsReportUtil.getOsVersion());
			jsonObject.put("nettype", StatisticsReportUtil.getNetworkType());
			
		} catch (Exception e) {
			if (Logger.debug) {
				e.printStackTrace();
			}
			return;
		}
		
		// The callback marks the device as registered once the request ends successfully.
		CommonHttpUtils.postJsonTimed("http://storage-service.example/cd/createDevice.html", jsonObject, 
				new DeviceRegisterCallback(this), StartActivity.requestTimeout);
			
	}

}
