/*
 * Static HTTP helpers that send JSON or form-encoded requests through NetUtils connections and
 * report outcomes to an HttpCallback. Session state is kept in the static cookie: it is loaded
 * lazily from SharedPreferences, attached as a Cookie header, replaced and persisted whenever a
 * URL ending in lg/login.html answers 200, and wiped by clearCookie. sendRequest runs on the
 * caller's thread, while postJsonTimed and postForm hand the work to DeviceRegister as runnables.
 * The timed paths compare the token nt with BaseActivity.lastActiveTime through isRequestExpired
 * to pick between delivering a result or error and just calling onDone. Responses on decodePaths
 * arrive hex-encoded and are decrypted natively before parsing.
 */
package com.weltetia.cloud.jbox.http;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.ErrorActivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.activity.StartActivity;
import com.weltetia.cloud.jbox.activity.StartHelpActivity;
import com.weltetia.cloud.jbox.config.AppConfig;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DeviceRegister;
import com.weltetia.cloud.jbox.util.NativeLoader;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.util.StringUtils;
import com.weltetia.common.utils.BitmapkitUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHttpUtils {
    /**
     * Session cookie shared by every request method; null or empty means getCookie is consulted
     * again before the next JSON request.
     */
    public static String cookie;
    public static int encryptMode;
    public static String[] decodePaths;
    /**
     * URL prefixes that postJsonTimed sends to EbookHttpUtils.requestGet instead of this class's
     * own request queue.
     */
    public static String[] baseUrls = {"http://203.0.113.10:8793/"
            ,"http://gateway.example/"
};
    public static String[] testUrls = {
    };

    static {
    	
    	encryptMode = 2;
    	cookie = null;
		decodePaths=new String[]{
				"lg/login.html",
				"s2c/getEBook.html",
				"s2c/getMusic.html",
				"s2c/getFileList.html",
				"s2c/getRecycleList.html"
					};
		
    }
    
    /**
     * Returns the persisted "Set-Cookie" value, or "" when none is stored or reading the
     * preferences throws, so callers can test the result with TextUtils.isEmpty.
     */
    public static String getCookie() {
        try {
            SharedPreferences prefs = JDBoxApplication.getPrefs();
            return prefs.getString("Set-Cookie", "");
        } catch (Exception ex) {
            if (Logger.printStackTraces) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Newlines are flattened so the text logs on one line; "a\r\nb" becomes "a  b", with two
     * spaces, which a JSON parser treats as plain whitespace.
     */
    public static String readText(InputStream is, String encoding) throws IOException {
        byte[] bytes = readBytes(is);
        return new String(bytes, encoding).replaceAll("\\r", " ").replaceAll("\\n", " ");
    }

    /**
     * 请求仍有效时回调网络错误, 否则回调结束
     */
    private static void reportNetworkState(long nt, HttpCallback callback) {
        // True from isRequestExpired (nt is -1 or equals lastActiveTime) leads to error 3003 with
        // the busy message; any other nt only gets onDone, so a caller whose token has moved on
        // never sees an error.
        if (isRequestExpired(nt)) {
            if (callback != null) {
                callback.onError(3003, "网络繁忙，请稍后再试");
            }
        }else{
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    /**
     * 显示签名错误对话框
     */
    private static void showSignatureError() {
        BaseActivity activity = JDBoxApplication.currentActivity;
        if (activity != null) {
            // The dialog is built against the current activity and shown through showDialog, which
            // runs it on the UI thread because this code runs on request threads.
            DownloadAppAction action = new DownloadAppDialogListener(activity);
            action.setTitle(activity.getText(R.string.alert_title_signature_error));
            action.setMessage(activity.getText(R.string.alert_message_signature_error));
            action.setPositiveButton(activity.getString(R.string.ok));
            showDialog(action);
        }
    }

    /**
     * 提示底层解密库加载错误
     */
    private static void showLoginError() {
        BaseActivity activity = JDBoxApplication.currentActivity;
        if (activity != null) {
            // No-op when there is no current activity, so the error is only visible through the
            // callback.
            BaseActivity.postToUi(new SignLibErrorRunnable(activity));
        }
    }

    /**
     * 显示对话框
     */
    private static void showDialog(DownloadAppAction action) {
        BaseActivity activity = JDBoxApplication.currentActivity;
        if (activity != null) {
            // init must run before posting, because the ActionRunnable shows the action later on
            // the UI thread.
            action.init(activity);
            BaseActivity.postToUi(new ActionRunnable(action));
        }
    }

    public static void putPreference(String key, String value) {
        try {
            SharedPreferences prefs = JDBoxApplication.getPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously, so a cookie stored here is readable by the very next
            // request; any failure is only logged.
            editor.commit();
        } catch (Exception ex) {
            if (Logger.printStackTraces) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Synchronous JSON request with no expiry token: on status 0 it delivers the "result" object
     * through onEnd, on other statuses it sends onError, and a non-200 code or any thrown
     * exception gives error 3003.
     */
    protected static void sendRequest(String method, String url, JSONObject jo, HttpCallback callback) {
        HttpURLConnection connection = null;
        DataOutputStream dos = null;
        try {
            
            if (callback != null) {
                callback.onMessage(url);
            }
            // onMessage has already been sent with the URL before the connection is opened, so it
            // fires even when opening fails.
            connection = NetUtils.openConnection(new URL(url.toString()));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            // The static cookie takes priority; the preferences are read only when it is null or
            // empty, for example after a login response had no Set-Cookie header.
            if (TextUtils.isEmpty(cookie)) 
            {
                cookie = getCookie();
            }
            if (!TextUtils.isEmpty(cookie)) 
            {
            	
                connection.setRequestProperty("Cookie", cookie);
                
            }
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (Logger.verbose) {
                Logger.debug("CommonHttpUtils", "before connect : " + method + "---url:" + url + "----params:" + jo);
                for (String key : connection.getRequestProperties().keySet()) {
                    // Cookie values are masked in verbose logs; every other header is printed as
                    // is.
                    String value = "Cookie".equalsIgnoreCase(key) ? "***" : connection.getRequestProperty(key);
                    Logger.debug("CommonHttpUtils", key + ":" + value);
                }
            }
            connection.connect();
            // The body is written only for a non-null object with at least one key; an empty
            // object sends a request with no body.
            if (jo != null && jo.length() > 0) {
                dos = new DataOutputStream(connection.getOutputStream());
                dos.write(jo.toString().getBytes("UTF-8"));
                dos.flush();
            }
            String result = "";
            int code = connection.getResponseCode();
            Logger.debug("CommonHttpUtils", method + ": code:" + code + "---url:" + url + "----params:" + jo);
            if (code == HttpURLConnection.HTTP_OK) 
            {

                // Login responses refresh the session: cookie is replaced even with null, but only
                // a non-null value is persisted, so a login without Set-Cookie leaves the old
                // stored value for getCookie to reload.
                if (url.endsWith("lg/login.html")) 
                {
                    cookie = connection.getHeaderField("Set-Cookie");
                    if (cookie != null) 
                    {
                        
                        putPreference("Set-Cookie", cookie);
                    }
                    // getHeaderField gives null when the header is absent, and that null is passed
                    // to putPreference as is.
                    String bookmusicCookie = connection.getHeaderField("music_cookie");
                    putPreference("music_cookie", bookmusicCookie);
                    Logger.debug("CommonHttpUtils", "cookies:" + (cookie != null) + " bookmusicCookie:" + (bookmusicCookie != null));
                }
                result = readText(connection.getInputStream(), "UTF-8");
                if (Logger.verbose) 
                {
                    Logger.debug("CommonHttpUtils", method + ": result:" + result + "---url:" + url);
                }
                // The body must be a JSON object; a non-JSON body throws JSONException and ends in
                // the outer 3003 error.
                HttpResponse ht = new HttpResponse(new JSONObject(result));
                int status = -1;
                try {
                    // A missing or non-integer "status" is treated like a network failure and
                    // stops here without touching the error branch.
                    status = ht.getInt("status");
                } catch (JSONException ex) {
                    if (Logger.printStackTraces) {
                        ex.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onError(3003, "网络繁忙，请稍后再试");
                    }
                    return;
                }
                // Only status 0 counts as success; the callback receives the nested "result"
                // object, not the whole envelope.
                if (status == 0) {
                    // 请求返回正确
                    ht = ht.getResponse("result");
                    if (callback != null) {
                        callback.onEnd(ht);
                    }
                } else {
                    // 请求返回错误提示
                    try {
                        ht = ht.getResponse("error");
                        if (callback != null) {
                            // A non-empty jmd is prefixed to the message, e.g. jmd "A1" and
                            // errorInfo "bad" give "A1_bad"; otherwise errorInfo is passed alone.
                            String jmd=ht.getStringValue("jmd");
                            if(TextUtils.isEmpty(jmd)){
                                callback.onError(ht.getInteger("errorCode"), ht.getStringValue("errorInfo"));
                            }else{
                                callback.onError(ht.getInteger("errorCode"), jmd+"_"+ ht.getStringValue("errorInfo"));
                            }
                                
                        }
                        // cookie失效 重新登录
                        if (ht.getInt("errorCode") == 110
                                && !(JDBoxApplication.currentActivity instanceof LoginActivity)
                                && !(JDBoxApplication.currentActivity instanceof StartActivity)
                                && !(JDBoxApplication.currentActivity instanceof StartHelpActivity)
                                && !(JDBoxApplication.currentActivity instanceof ErrorActivity)) {
                            Logger.debug("CommonHttpUtils", "cookie is null, login again");
                            // Error code 110 sends the user back to login unless the current
                            // screen is already login, start, start help or error, which keeps
                            // those screens from restarting themselves; exceptions in this block,
                            // including a missing "error" object, are only logged.
                            JDBoxApplication.currentActivity.finish();
                            Intent intent = new Intent(JDBoxApplication.currentActivity, LoginActivity.class);
                            JDBoxApplication.currentActivity.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        if (Logger.printStackTraces) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                // Any HTTP code other than 200 is reported as 3003 without reading the body.
                if (callback != null) {
                    callback.onError(3003, "网络繁忙，请稍后再试");
                }
            }
        } catch (SocketTimeoutException ex) {
            if (Logger.printStackTraces) {
                ex.printStackTrace();
            }
            if (callback != null) {
                callback.onError(3003, "网络繁忙，请稍后再试");
            }
        } catch (SocketException ex) {
            if (Logger.printStackTraces) {
                ex.printStackTrace();
            }
            if (callback != null) {
                callback.onError(3003, "网络繁忙，请稍后再试");
            }
        } catch (IOException ex) {
            if (Logger.printStackTraces) {
                ex.printStackTrace();
            }
            if (callback != null) {
                callback.onError(3003, "网络繁忙，请稍后再试");
            }
        } catch (JSONException ex) {
            if (Logger.printStackTraces) {
                ex.printStackTrace();
            }
            if (callback != null) {
                callback.onError(3003, "网络繁忙，请稍后再试");
            }
        } catch (Throwable ex) {
            // The final catch covers runtime failures such as a null URL, so the callback still
            // gets 3003 instead of the thread dying.
            if (Logger.printStackTraces) {
                ex.printStackTrace();
            }
            if (callback != null) {
                callback.onError(3003, "网络繁忙，请稍后再试");
            }
        } finally {
            // Close failures are ignored so disconnect still runs.
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ex) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 发送json请求
     */
    public static void postJson(String url, JSONObject jo, HttpCallback callback) {
        // Runs the request on the calling thread, so callers must not use it from the UI thread.
        encryptMode =2;
        
        
        addClientName(jo);
        sendRequest("POST", url, jo, callback);
    }

    /**
     * 在后台发送json请求, baseUrls 下的地址交给 EbookHttpUtils 处理
     */
    public static void postJsonTimed(String url, JSONObject jo, HttpCallback callback, long nt) {
        // A URL under any baseUrls prefix goes to EbookHttpUtils.requestGet, and jo is not
        // forwarded there.
        if (url != null) {
            for (String baseUrl : baseUrls) {
                if (url.startsWith(baseUrl)) {
                    EbookHttpUtils.requestGet(url, callback, nt);
                    return;
                }
            }
        }
        encryptMode =2;
        addClientName(jo);
        // Other URLs are queued with their arguments and the nt token instead of being sent here.
        enqueueJson("POST", url, jo, callback, nt);
    }

    /**
     * 增加客服端信息
     */
    private static void addClientName(JSONObject jo) {
        if (jo == null) {
            // This new object is local only: with a null jo the caller's reference stays null,
            // clientName is not added, and no body is written later.
            jo = new JSONObject();
        }
        try {
            jo.put("clientName", "android");
        } catch (JSONException ex) {
            if (Logger.printStackTraces) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 判断请求是否过期
     */
    public static boolean isRequestExpired(long nt) {
        // For example nt 500 with lastActiveTime 500 gives true and with 700 gives false; nt -1
        // always gives true, whatever lastActiveTime holds.
        return nt == -1 || BaseActivity.lastActiveTime - nt == 0;
    }

    /**
     * 判断当前路径是否需要解密
     */
    private static boolean needsDecode(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String path : decodePaths) {
                if (url.startsWith("http://api.example/" + path)) {
                	
                	if(Logger.verbose)
                	{
                		Logger.debug("CommonHttpUtils", "is need decode url :" +url);
                	}
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取InputStream的字节数组
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int bytesRead = 0;
        // Copies in 1 KB chunks until read returns -1, so the whole stream is held in memory.
        while (true) {
            bytesRead = is.read(bytes);
            if (bytesRead == -1) {
                break;
            }
            baos.write(bytes, 0, bytesRead);
        }
        bytes = baos.toByteArray();
        baos.close();
        // The input stream is closed here, so callers must not reuse it.
        is.close();
        return bytes;
    }

    public static void clearCookie() {
    	Logger.info("CommonHttpUtils", "clearCookie");
        // Clearing both the field and the stored value means getCookie returns "" and no Cookie
        // header is sent until the next login.
        cookie = null;
        putPreference("Set-Cookie", "");
        putPreference("music_cookie", "");
    }

    /**
     * Form variant used through the form queue; it never attaches the session cookie and, unlike
     * the JSON paths, does not check "status" before calling onEnd.
     */
    protected static void sendFormRequest(String method, String laborUrl, JSONObject jo, HttpCallback callback, long nt) 
    {
        HttpURLConnection connection = null;
        DataOutputStream dos = null;
        
        try {
            if (callback != null) {
                callback.onMessage(laborUrl);
            }

            // 测试模式下不发请求
            if (AppConfig.isTest() || isTestUrl(laborUrl)) {
                // In test mode or for a test URL no request is made, and the callback is settled
                // through reportNetworkState.
                reportNetworkState(nt, callback);
                return;
            }
            
            connection = NetUtils.openConnection(new URL(laborUrl));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestMethod(method);
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
        	
        	
            
            if (Logger.verbose) {
                Logger.debug("CommonHttpUtils", "before connect : " + method + "---url:" + laborUrl + "----params:" + jo +  "-----cookies ="+ (cookie != null));
                for (String key : connection.getRequestProperties().keySet()) {
                    Logger.debug("CommonHttpUtils", key + ":" + connection.getRequestProperty(key));
                }
            }
            // The JSON text is URL-encoded into a single "body" field alongside "encrypted=false",
            // and the length is taken from these UTF-8 bytes.
            byte[] mdata=("encrypted=false&body="+URLEncoder.encode(jo.toString(), "UTF-8")).getBytes("UTF-8");
            if(Logger.verbose)
            {
                Logger.debug("CommonHttpUtils", "it is send  data -->> " + mdata  +" mdata + jo.toString() ="+"encrypted=false&body="+jo.toString() +" reallyUrl ="+laborUrl);
            }
           
            if (jo != null && jo.length() > 0) 
            {
            	// Headers are set before getOutputStream, which opens the connection; without a
            	// body no Content-Type is set.
            	connection.setRequestProperty("Content-Length",  String.valueOf(mdata.length));
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                dos = new DataOutputStream(connection.getOutputStream());
                dos.write(mdata);
                dos.flush();
            }
            
            // Has no further effect once getOutputStream has connected; it only opens the
            // connection when no body was written.
            connection.connect();  
            String result = "";
            int code = connection.getResponseCode();
            if (Logger.verbose) {
                Logger.debug("CommonHttpUtils", method + ": code:" + code + "---url:" + laborUrl);
            }
            // Non-200 leaves result as "", so the JSONObject parse below throws and ends in
            // reportNetworkState.
            if (code == HttpURLConnection.HTTP_OK) 
            {
                result = readText(connection.getInputStream(), "UTF-8");
                Logger.debug("CommonHttpUtils", method + ": result:" + result);
            }
            
            HttpResponse ht = new HttpResponse(new JSONObject(result));
            // The whole envelope goes to onEnd, not its "result" object; a token that no longer
            // satisfies isRequestExpired only gets onDone.
            if (isRequestExpired(nt)) {
                if (callback != null) {
                    callback.onEnd(ht);
                }
            } else {
                if (callback != null) {
                    callback.onDone();
                }
            }
            
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            // Every failure type takes the same path, so the callback sees either error 3003 or
            // onDone depending on nt.
            reportNetworkState(nt, callback);
        } catch (SocketTimeoutException ex) {
            ex.printStackTrace();
            reportNetworkState(nt, callback);
        } catch (SocketException ex) {
            ex.printStackTrace();
            reportNetworkState(nt, callback);
        } catch (IOException ex) {
            ex.printStackTrace();
            reportNetworkState(nt, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
            reportNetworkState(nt, callback);
        } catch (Throwable ex) {
            ex.printStackTrace();
            reportNetworkState(nt, callback);
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ex) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                    // The one-second pause and garbage collection run on the request thread after
                    // every attempt that opened a connection; an interrupt during the sleep skips
                    // the gc.
                    Thread.sleep(1000);
                    System.gc();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static void postForm(String url, JSONObject jo, HttpCallback callback, long nt) {
    	encryptMode =2;
        // Queued through the form runnable; clientName is not added on this path.
        enqueueForm("POST", url, jo, callback, nt);
    }

    /**
     * 判断当前路径是否为测试模式路径
     */
    private static boolean isTestUrl(String url)
    {
    	if(!TextUtils.isEmpty(url))
    	{
	    	for(String m_url: testUrls)
	    	{
		    	if(url.startsWith("http://api.example/"+m_url))
		    	{
		    		if(Logger.verbose)
		    		{
		    			Logger.debug("CommonHttpUtils", "is need testMode url :"+url);
	        		}
		    		return true;
		    	}
	    	}
    	}
    	return false;
    }
    
	private static void enqueueJson(String method, String url, JSONObject jo, HttpCallback callback, long nt) {
		// The runnable carries every argument so the request can run later on DeviceRegister's
		// executor.
		DeviceRegister.submit(new DownloadTaskRunnable(method, url, jo, callback, nt));
	}

	private static void enqueueForm(String method, String url, JSONObject jo, HttpCallback callback, long nt) {
		DeviceRegister.submit(new UploadTaskRunnable(method, url, jo, callback, nt));
	}

	/**
	 * Queued-style JSON request: it adds test-mode skipping, native decryption of decodePaths
	 * responses, and gating by nt so a stale token only gets onDone.
	 */
	protected static void sendRequestTimed(String method, String url, JSONObject jo, HttpCallback callback, long nt) {
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		byte[] mdata = null;

		try {

			if (callback != null) {
				callback.onMessage(url);
			}

			// 测试模式下不发请求
			if (AppConfig.isTest() || isTestUrl(url)) {
				// Test mode returns before any connection, so the finally block skips the sleep.
				reportNetworkState(nt, callback);
				return;
			}
			connection = NetUtils.openConnection(new URL(url.toString()));
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
			// Same lazy cookie rule as sendRequest: the preferences are read only when the field
			// is null or empty.
			if (TextUtils.isEmpty(cookie))
	
			{
				cookie = getCookie();
			}

			if (!TextUtils.isEmpty(cookie))
	
			{

				connection.setRequestProperty("Cookie", cookie);
				
			Logger.info("CommonHttpUtils", "cookies != null");
				
			}

			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (Logger.verbose) {
				Logger.debug("CommonHttpUtils", "before connect : " + method + "---url:" + url + "----params:" + jo);
				for (String key : connection.getRequestProperties().keySet()) {
					String value = "Cookie".equalsIgnoreCase(key) ? "***" : connection.getRequestProperty(key);
					Logger.debug("CommonHttpUtils", key + ":" + value);
				}
			}
			
			
            connection.connect();
            if (jo != null && jo.length() > 0) 
            {
                dos = new DataOutputStream(connection.getOutputStream());
                
                dos.write(jo.toString().getBytes("UTF-8"));
                dos.flush();
             
            }
            String result = "";
            int code = connection.getResponseCode();
            Logger.debug("CommonHttpUtils", method + ": code:" + code + "---url:" + url + "----params:" + jo);
            if (code == HttpURLConnection.HTTP_OK) 
            {
                // Login handling matches sendRequest, so either path refreshes the shared cookie.
                if (url.endsWith("lg/login.html")) 
                {
                    cookie = connection.getHeaderField("Set-Cookie");
                    if (cookie != null) 
                    {
                        putPreference("Set-Cookie", cookie);
                    }
                    String bookmusicCookie = connection.getHeaderField("music_cookie");
                    putPreference("music_cookie", bookmusicCookie);
                    Logger.debug("CommonHttpUtils",  "cookies:" + (cookie != null) + " bookmusicCookie:" + (bookmusicCookie != null));
                }
                result = readText(connection.getInputStream(), "UTF-8");
                Logger.debug("CommonHttpUtils", method + ": result:" + result + "---url:" + url);
                // Decryption runs only for 200 responses on decodePaths; other responses are
                // parsed as plain JSON.
                if (needsDecode(url))
                {
                    // An empty encrypted body cannot be decoded, so it is reported as 3003
                    // immediately, whatever nt holds.
                    if (TextUtils.isEmpty(result)) 
                    {
                        // 返回结果为空
                        if (callback != null) {
                            callback.onError(3003, "网络繁忙，请稍后再试");
                        }
                        return;
                    }
                    // 对云端数据解密
                    byte[] bytes = StringUtils.hexToBytes(result);
                    try {
                    	
                        // The body is hex text; its bytes are passed to the native routine
                        // together with the current activity.
                        mdata = BitmapkitUtils.encodeJni(bytes, true, JDBoxApplication.currentActivity);

                    } catch (Throwable e) {
                        try {
                        	
                            // The first failure is retried once after loading the native library,
                            // covering a library that was not yet loaded.
                            NativeLoader.load();
                            mdata = BitmapkitUtils.encodeJni(bytes, true, JDBoxApplication.currentActivity);

                        } catch (Throwable ex) {
                            // A second failure gives 3001, shows the library error dialog and
                            // queues DecodeFailTask before returning without parsing.
                            if (callback != null) {
                                callback.onError(3001, "非常抱歉,底层解密库加载错误，请重启客户端再尝试");
                            }
                            showLoginError();
                            DeviceRegister.submit(new DecodeFailTask());
                            return;
                        }
                    }
                    // A null result from the native call is treated as a signature failure: the
                    // dialog plus error 3002.
                    if (mdata == null) {
                        showSignatureError();
                        if (callback != null) {
                            callback.onError(3002, "网络繁忙，请稍后再试");
                        }
                        return;
                    }
                    // The decrypted bytes replace result, so the parsing below handles plain and
                    // decrypted bodies alike.
                    result = new String(mdata, "UTF-8");
                    if (Logger.verbose) 
                    {
                    	
                        Logger.debug("CommonHttpUtils",  "-JNI decodeEncryptContent -->> "+result);
                    }
                }
            }
			// For a non-200 code result is still "", so this throws and the catch settles the
			// callback through reportNetworkState.
			HttpResponse ht = new HttpResponse(new JSONObject(result));
			int status = -1;
			try {
				// A body without an integer status gives 3003 at once, regardless of nt.
				status = ht.getInt("status");
			} catch (JSONException ex) {
				if (Logger.printStackTraces) {
					ex.printStackTrace();
				}
			if (callback != null) {
				callback.onError(3003, "网络繁忙，请稍后再试");
			}
				return;
				}
			if (status == 0) {
				// 请求返回正确
				if (isRequestExpired(nt)) {
					// On status 0 with a token accepted by isRequestExpired the "result" object
					// goes to onEnd; otherwise only onDone is called.
					ht = ht.getResponse("result");
					if (callback != null) {
						callback.onEnd(ht);
					}
				} else {
					if (callback != null) {
						callback.onDone();
					}
				}
			} else {
				// 请求返回错误提示
				if (isRequestExpired(nt)) {
					try {
						// The raw error object is read here, so unlike sendRequest the message
						// carries no jmd prefix.
						JSONObject error = ht.getJSONObjectValue("error");
						if (callback != null) {
							// If error, errorCode or errorInfo is missing, the exception is only
							// logged and the callback gets no call.
							callback.onError(error.getInt("errorCode"), error.getString("errorInfo"));
						}
						// cookie失效 重新登录
						if (error.getInt("errorCode") == 110
								&& !(JDBoxApplication.currentActivity instanceof LoginActivity)
								&& !(JDBoxApplication.currentActivity instanceof StartActivity)
								&& !(JDBoxApplication.currentActivity instanceof StartHelpActivity)
								&& !(JDBoxApplication.currentActivity instanceof ErrorActivity)) {
							Logger.debug("CommonHttpUtils", "cookie is null, login again");
							JDBoxApplication.currentActivity.finish();
							Intent intent = new Intent(JDBoxApplication.currentActivity, LoginActivity.class);
							JDBoxApplication.currentActivity.startActivity(intent);
						}
					} catch (Exception ex) {
						if (Logger.printStackTraces) {
							ex.printStackTrace();
						}
					}
				} else {
					// Error responses whose token is no longer accepted are settled with onDone
					// only.
					if (callback != null) {
						callback.onDone();
					}
				}

			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			// Each failure is passed to reportNetworkState, so nt decides between error 3003 and
			// onDone.
			reportNetworkState(nt, callback);
		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			reportNetworkState(nt, callback);
		} catch (SocketException ex) {
			ex.printStackTrace();
			reportNetworkState(nt, callback);
		} catch (IOException ex) {
			ex.printStackTrace();
			reportNetworkState(nt, callback);
		} catch (JSONException ex) {
			ex.printStackTrace();
			reportNetworkState(nt, callback);
		} catch (Throwable ex) {
			ex.printStackTrace();
			reportNetworkState(nt, callback);
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception ex) {
				}
			}
			if (connection != null) {
				try {
					// As in the form path, each attempt with a connection holds this thread one
					// second before returning.
					connection.disconnect();
					Thread.sleep(1000);
					System.gc();
				} catch (Exception ex) {
				}
			}
		}
	}

}
