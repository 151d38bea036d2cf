/*
 * Sends HTTP requests with JSON bodies to the ebook gateway and turns each reply into callback
 * events. requestGet wraps a request in a SignTaskRunnable for DeviceRegister.execute, while
 * sendRequest does the blocking work and attaches a session cookie that loadCookie reads from
 * preferences and the static sessionCookie keeps. A reply counts as success only when its JSON
 * code is 0. Results reach the callback only while isCurrentRequest matches the caller's start
 * stamp against BaseActivity.lastActiveTime.
 */
package com.weltetia.cloud.jbox.http;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DeviceRegister;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EbookHttpUtils {
	/**
	 * Builds the free-book-list GET URL from fixed query values plus the OS name, OS version,
	 * resolution and UUID from StatisticsReportUtil, appended without URL encoding.
	 */
	public static String getFreeBookListUrl() {
		return "http://gw.ebook.example/client.action?"
				+"functionId=freeBookList"
				+"&appId=1"
				+ "&&body={\"bi\":\"U7F7KaRxZjw=\"}" + "&clientVersion=1.0"
				+ "&client=" +StatisticsReportUtil.getOsName()
				+ "&osVersion=" + StatisticsReportUtil.getOsVersion()
				+ "&screen=" + StatisticsReportUtil.getResolution()
				+ "&uuid=" + StatisticsReportUtil.readDeviceUUID2();
    }
	
	/**
	 * Runs one request synchronously, and callback may be null. Failures end in onError: 2000 for
	 * encoding and I/O errors, 2001 for JSON and all other errors.
	 */
	protected static void sendRequest(String method, final String urlStr,
			final JSONObject parmas, final HttpCallback callback, long start) {
		HttpURLConnection urlConn = null;
		DataOutputStream out = null;
		try {
			if (callback != null) {
				callback.onMessage(urlStr);
			}

			URL url = new URL(urlStr.toString());
			urlConn = NetUtils.openConnection(url);
			// Only non-GET methods open the output side, because a GET sends no body.
			urlConn.setDoOutput(!"GET".equals(method));
			urlConn.setDoInput(true);
			urlConn.setRequestMethod(method);
			urlConn.setRequestProperty("Content-type",
					"application/json;charset=UTF-8");
			// The cookie is read from preferences once and then kept in the static field; while
			// the stored value is empty, every request reads the preferences again.
			if (TextUtils.isEmpty(sessionCookie)) {
				sessionCookie = loadCookie();
			}
			if (!TextUtils.isEmpty(sessionCookie)) {
				urlConn.setRequestProperty("Cookie", sessionCookie);
			}
			// Connect and read are each limited to 30 seconds; a timeout raises
			// SocketTimeoutException, which is reported below as 2000.
			urlConn.setConnectTimeout(30000);
			urlConn.setReadTimeout(30000);
			
			if (Logger.debug) {
				Logger.d("EbookHttpUtils", "before connect : " + method + "---url:" + urlStr + "----params:" + parmas);
				for (String key : urlConn.getRequestProperties().keySet()) {
					// the session cookie is not written to the log
					Logger.d("EbookHttpUtils", key + ":"
							+ ("Cookie".equalsIgnoreCase(key) ? "***" : urlConn.getRequestProperty(key)));
				}
			}
			
			urlConn.connect();
			// A body is written only for a non-empty JSONObject, so a GET with null params never
			// calls getOutputStream.
			if (parmas != null && parmas.length() > 0) {
				out = new DataOutputStream(urlConn.getOutputStream());
				// the output form data requested
				out.write(parmas.toString().getBytes("UTF-8"));
				out.flush();
			}

			int responseCode = urlConn.getResponseCode();
			
			Logger.d("EbookHttpUtils", method + ": code:" + responseCode + "---url:" + urlStr + "----params:" + parmas);
			
			// For any status other than 200 nothing is read, and parsing the empty text throws
			// JSONException, which the outer catch reports as 2001.
			String resultStr = "";
			if (responseCode == 200) {

				resultStr = readStream(urlConn.getInputStream(), "UTF-8");
				
				Logger.d("EbookHttpUtils", method + ": result:" + resultStr  + "---url:" + urlStr);
			} 

			HttpResponse response = new HttpResponse(new JSONObject(resultStr));
			int code = 0;
			// A reply without an integer code is reported as 2001 at once, without the
			// isCurrentRequest check that the other paths make.
			try {
				code = response.getInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onError(2001, "网络繁忙，请稍后再试");
				}
				return;	
			}

			if (code == 0) {
				if (isCurrentRequest(start) && callback != null) {
					callback.onEnd(response);
				}
			} else if (isCurrentRequest(start) && callback != null) {

				// An exception thrown by the callback is printed here instead of reaching the
				// outer catch, which would call onError a second time.
				try {
					callback.onError(2001, "网络繁忙，请稍后再试");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (isCurrentRequest(start) && callback != null) {
				callback.onError(2000, "网络繁忙，请稍后再试");
			}
		} catch (SocketTimeoutException e) {
			Logger.e("EbookHttpUtils", "SocketTimeoutException urlStr:" + urlStr + "  --> parmas:" + parmas);
			e.printStackTrace();
			if (isCurrentRequest(start) && callback != null) {
				callback.onError(2000, "网络繁忙，请稍后再试");
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (isCurrentRequest(start) && callback != null) {
				callback.onError(2000, "网络繁忙，请稍后再试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (isCurrentRequest(start) && callback != null) {
				callback.onError(2001, "网络繁忙，请稍后再试");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (isCurrentRequest(start) && callback != null) {
				callback.onError(2001, "网络繁忙，请稍后再试");
			}
		} finally {
			// Errors during close are swallowed so that cleanup cannot trigger another callback.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (urlConn != null) {
				try {
					urlConn.disconnect();
					Thread.sleep(1000);
					System.gc();
				} catch (Exception e) {
				}
			}
		}
	}
	
	public static String sessionCookie;
	
	// only the request started at the last active time may deliver its result
	public static boolean isCurrentRequest(long t) {
		// The stamps must be equal: a request stamped 500 after lastActiveTime has moved to 800
		// gives 300 here, so its result is dropped.
		return BaseActivity.lastActiveTime - t == 0;
	}
	
	public static String readStream(InputStream is, String encoding) throws IOException {
		byte[] bytes = readBytes(is);
		// Carriage returns and line feeds become spaces, so the reply is logged and parsed as a
		// single line.
		return new String(bytes, encoding).replaceAll("\\r", " ").replaceAll("\\n", " ");
	}
	
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (true) {
			// Reads in 1 KB chunks until read returns -1; both streams are closed afterwards, so
			// the caller cannot reuse in.
			int count = in.read(buffer);
			if (count == -1)
				break;
			out.write(buffer, 0, count);
		}
		byte[] ret = out.toByteArray();
		out.close();
		in.close();
		return ret;
	}
	
	public static String loadCookie() {
		String cookie = "";
		try {
			// If reading preferences fails, the cookie is empty and the request goes out without a
			// Cookie header.
			cookie = JDBoxApplication.getPrefs().getString("music_cookie", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cookie;
	}
	
	public static void requestGet(final String urlStr,
			final HttpCallback callback, long start) {
		executeAsync("GET", urlStr, null, callback, start);
	}
	
	private static void executeAsync(String method, String urlStr,
			JSONObject parmas, HttpCallback callback, long start) {
		SignTaskRunnable runnable = new SignTaskRunnable(method, urlStr, parmas,
				callback, start);
		DeviceRegister.execute(runnable);
	}
}
