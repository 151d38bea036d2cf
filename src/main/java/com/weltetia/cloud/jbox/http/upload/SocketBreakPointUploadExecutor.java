/*
 * Uploads a local file to a server in resumable chunks, each sent as its own multipart POST, and
 * separately sends JSON requests through sendJson. startUpload sets the status, then calls
 * doUpload, which starts at the session's range start and calls uploadChunk once per block.
 * uploadChunk streams the block, advances the file's uploaded length and parses the server's JSON
 * reply only after the last block. The inherited status field is checked before each block and
 * before each buffer, so setting it to 2 or 5 from elsewhere stops the transfer. The login cookie
 * is cached in CommonHttpUtils.cookie and shared by both request paths.
 */
package com.weltetia.cloud.jbox.http.upload;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.cache.UploadSession;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.http.TransferListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持断点续传的socket上传组件
 * 
 */
public class SocketBreakPointUploadExecutor extends UploadTask {
	/**
	 * Set to the file being uploaded when startUpload begins and again after each buffer is sent.
	 */
	private JDFile currentFile2;

	/**
	 * Fires onPause first, then sets status 3 and sends blocks until the uploaded length reaches
	 * the file length, stopping early when uploadChunk returns false.
	 */
	private synchronized void doUpload(String url, String jmd, JDFile file, TransferListener downloadIfc) {
		if (downloadIfc != null){
			downloadIfc.onPause(file);
		}
		
		UploadSession session = file.getUploadInfo();
		// Resuming starts from the session's range start, and the uploaded length is reset to it
		// so that progress is counted from that point.
		long offset = session.getRangeStart();
		file.setUploadedLength(offset);
		this.status = 3;
		long fileLength = file.getFileLength();
		// Used only as the read buffer; the amount sent per request comes from the session block
		// size.
		byte[] bt = new byte[8092];

		Logger.log("SocketBreakPointUploadExcutor",
				"post() localParentPath()=" + file.getLocalParentPath());
		boolean flag = false;
		while (fileLength > offset) {
			// Status 2 or 5 ends the upload before the next chunk: 2 reports onStart, 5 reports
			// onFinish.
			if ((this.status == 2)
					|| (this.status == 5)) {
				this.clear();
				if (downloadIfc != null){
					if(this.status == 2){
						downloadIfc.onStart(file);
					}else if(this.status == 5){
						downloadIfc.onFinish(file);
					}
				}
				return;
			}
			// A false result means the upload was stopped or failed, and the loop ends without a
			// retry.
			flag = uploadChunk(url, file, downloadIfc, offset, session.getBlockSize(), bt, jmd);
			if(!flag){
				return;
			}
			// uploadChunk advances the uploaded length by every byte it writes, so the next block
			// starts where the last one ended; with a 1048576-byte block and a 2500000-byte file,
			// the ranges are 0-1048576, 1048576-2097152 and 2097152-2500000.
			offset = file.getUploadedLength();
			if (offset == fileLength)
				break;
		}
	}
	
	/**
	 * 根据分块信息上传分块文件
	 * @param url 链接
	 * @param file 文件信息
	 * @param downloadIfc 接口
	 * @param offset 上传起点
	 * @param bytesToSend 每个块上传的⼤⼩
	 * @param bt 缓存
	 * @param jmd JMD参数
	 * @return 是否继续上传
	 */
	private boolean uploadChunk(String url, JDFile file, TransferListener downloadIfc, long offset, long bytesToSend, byte[] bt, String jmd){
        HttpURLConnection connection = null;
        // The random boundary is set in the Content-Type header, and every part delimiter below is
        // "--" plus this value, as multipart framing requires.
        String sep = "--" + UUID.randomUUID().toString().replaceAll("-", "");
        final StringBuilder preBody = new StringBuilder();
        final StringBuilder tailBody = new StringBuilder();
        OutputStream out = null;
        FileInputStream filein = null;
        InputStream in = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        preBody.append("--" + sep);
        preBody.append("\r\n");
        preBody.append("Content-Disposition: form-data; name=\"JMD\"\r\n\r\n");
        preBody.append(jmd + "\r\n");
        
        //有本地父路径时uploadType为1，否则为0
        preBody.append("--" + sep);
        preBody.append("\r\n");
        preBody.append("Content-Disposition: form-data; name=\"uploadType\"\r\n\r\n");
        // An empty local parent path sends uploadType 0 and the file's own path as filePath;
        // otherwise it sends 1 and the parent path.
        if(TextUtils.isEmpty(file.getLocalParentPath())){
        	preBody.append("0\r\n");
        }else{
        	preBody.append("1\r\n");
        }
        
        
        preBody.append("--" + sep);
        preBody.append("\r\n");
        preBody.append("Content-Disposition: form-data; name=\"Filename\"\r\n\r\n");
        preBody.append(file.getFileName() + "\r\n");
        preBody.append("--" + sep);
        preBody.append("\r\n");
        preBody.append("Content-Disposition: form-data; name=\"filePath\"\r\n\r\n");
        if(TextUtils.isEmpty(file.getLocalParentPath())){
        	preBody.append(file.getLocalFilePath() + "\r\n");
        }else{
        	preBody.append(file.getLocalParentPath() + "\r\n");
        }
        preBody.append("--" + sep);
        preBody.append("\r\n");
        preBody.append("Content-Disposition: form-data; name=\"fileLength\"\r\n\r\n");
        preBody.append(file.getFileLength() + "\r\n");
        preBody.append("--" + sep);
        preBody.append("\r\n");
        preBody.append("Content-Disposition: form-data; name=\"parentId\"\r\n\r\n");
        preBody.append(file.getParentId() + "\r\n");
        preBody.append("--" + sep);
        preBody.append("\r\n");
        preBody.append("Content-Disposition: form-data; name=\"Range\"\r\n\r\n");
        // The range end is capped at the file length, so offset 2097152 with block 1048576 on a
        // 2500000-byte file sends "2097152-2500000".
        long toffset = (offset + bytesToSend) > file.getFileLength() ? file
        					.getFileLength() : (offset + bytesToSend);
        			preBody.append(offset + "-" + toffset + "\r\n");
        preBody.append("--" + sep);
        preBody.append("\r\n");
        // The file part comes last; the raw bytes follow its headers, and tailBody writes the
        // closing delimiter.
        preBody.append("Content-Disposition: form-data; name=\"upload_file\"; filename=\"" + file.getFileName() + "\"\r\n");
        preBody.append("Content-Type: application/octet-stream\r\n\r\n");
        tailBody.append("\r\n");
        tailBody.append("--" + sep + "--");
        tailBody.append("\r\n");
        try {
			final URL url2 = new URL(url);
			connection = NetUtils.openConnection(url2);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + sep);
			connection.setRequestProperty("Charsert", "UTF-8");
			// A cookie fetched once is stored globally, so later blocks and sendJson reuse it.
			if (TextUtils.isEmpty(CommonHttpUtils.cookie)) {
				CommonHttpUtils.cookie = CommonHttpUtils.getCookie();
			}
			if (CommonHttpUtils.cookie != null) {
				connection.setRequestProperty("Cookie", CommonHttpUtils.cookie);
			}
			connection.setDoInput(true);
			connection.setDoOutput(true);// 允许输出
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);
			out = connection.getOutputStream();
			out.write(preBody.toString().getBytes("utf-8"));
			File fi = new File(file.getLocalFilePath());
			filein = new FileInputStream(fi);
			filein.skip(offset);
			long len = 0;
			int bytes;
			bytes = filein.read(bt);
			boolean isEnd = false;

			// The loop stops at end of file or when the block is full, whichever comes first.
			while (bytes != -1) {
				if (this.status == 2
						|| this.status == 5) {
					clear();
					if (downloadIfc != null) {
						if (this.status == 2) {
							downloadIfc.onStart(file);
						} else if (this.status == 5) {
							downloadIfc.onFinish(file);
						}
					}
					return false;
				}
				// This trims the final buffer so the block is never exceeded: with bytesToSend
				// 10000, the first read sends 8092, and the second is cut to 1908 and marks the
				// end.
				if (len + bytes > bytesToSend) {
					bytes = (int) (bytesToSend - len);
					isEnd = true;
				}
				out.write(bt, 0, bytes);
				out.flush();
				len += bytes;
				// The uploaded length is advanced here, and doUpload reads it back as the next
				// offset.
				file.setUploadedLength(file.getUploadedLength() + bytes);
				if (downloadIfc != null
						&& !(this.status == 2 || this.status == 5)) {
					currentFile2 = file;
					downloadIfc.onCancel(file);
				}
				if (len - bytesToSend == 0) {
					isEnd = true;
				}
				if (isEnd) {
					out.write(tailBody.toString().getBytes("UTF-8"));
					out.flush();
					break;
				}
				bytes = filein.read(bt);
			}
			// This branch is reached when the file ends before the block fills; the break path
			// leaves bytes positive, so the tail is never written twice.
			if (bytes == -1) {
				out.write(tailBody.toString().getBytes("UTF-8"));
				out.flush();
			}
			// For blocks other than the last, the reply is read fully but not parsed, and the
			// method returns true.
			if (200 == connection.getResponseCode()) {
				in = connection.getInputStream();
				byteArrayOutputStream = new ByteArrayOutputStream();
				while (true) {
					final int ch = in.read();
					if (ch != -1) {
						byteArrayOutputStream.write(ch);
					} else {
						break;
					}
				}
				byte[] byteArray = byteArrayOutputStream.toByteArray();
				String info = new String(byteArray, "UTF-8");

				// Only the block that brings the uploaded length equal to the file length has its
				// JSON reply checked.
				if (file.getUploadedLength() - file.getFileLength() == 0) {

					HttpResponse jsonObject = new HttpResponse(new JSONObject(info));

					int statusCode = jsonObject.getInt("status");
					Logger.log("SocketBreakPointUploadExcutor", "postHttp() jsonObject=" + jsonObject);
					Logger.log("SocketBreakPointUploadExcutor", "postHttp() statusCode=" + statusCode);
					// A JSON status of 0 marks the file uploaded and sets task status 4; any other
					// value reports the error object's code and text, or 0 and "" when it is
					// absent.
					if (statusCode == 0) {
						file.setUpload(true);
						status = 4;
						if (downloadIfc != null) {
							downloadIfc.onProgress(file);
						}
					} else {
						HttpResponse errorObj = jsonObject.getJSONObjectOrNull("error");
						String errorInfo = "";
						int errorCode = 0;
						if (errorObj!=null) {
							errorInfo = errorObj.getStringOrNull("errorInfo");
							errorCode = errorObj.getIntegerOrNull("errorCode");
						}
						if (downloadIfc != null) {
							downloadIfc.onError(file, errorCode, errorInfo);
						}
					}
				}
			} else {
				if (downloadIfc != null) {
					downloadIfc.onError(file, 0, "");
				}
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			if (Logger.traceEnabled)
				e.printStackTrace();
			if (downloadIfc != null) {
				downloadIfc.onError(file, 2000, "网络繁忙，请稍后再试");
			}
			this.clear();
			return false;
		} catch (JSONException e) {
			if (Logger.traceEnabled)
				e.printStackTrace();
			if (downloadIfc != null) {
				downloadIfc.onError(file, 2001, "网络繁忙，请稍后再试");
			}
			this.clear();
			return false;
		} catch (SocketTimeoutException e) {
			if (Logger.traceEnabled)
				e.printStackTrace();
			if (downloadIfc != null) {
				downloadIfc.onError(file, 2000, "网络繁忙，请稍后再试");
			}
			this.clear();
			return false;
		} catch (SocketException e) {
			if (Logger.traceEnabled)
				e.printStackTrace();
			if (downloadIfc != null) {
				downloadIfc.onError(file, 2000, "网络繁忙，请稍后再试");
			}
			this.clear();
			return false;
		} catch (IOException e) {
			if (Logger.traceEnabled)
				e.printStackTrace();
			if (downloadIfc != null) {
				downloadIfc.onError(file, 2000, "网络繁忙，请稍后再试");
			}
			this.clear();
			return false;
		} catch (Throwable th) {
			if (Logger.traceEnabled)
				th.printStackTrace();
			if (downloadIfc != null) {
				downloadIfc.onError(file, 2001, "网络繁忙，请稍后再试");
			}
			this.clear();
			return false;
		} finally {
			// This runs on every path, including the early returns for a stop or an error, so the
			// connection and streams are always released.
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {

				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {

				}
			}
			if (filein != null) {
				try {
					filein.close();
				} catch (Exception e) {

				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {

				}
			}
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (Exception e) {

				}
			}
		}
    // After the last block this also returns true, and doUpload then leaves its loop because the
    // offset equals the file length.
    return true;
    }
	
	/**
	 * Not synchronized, so another thread can call it while an upload holds the lock; the running
	 * loops act on the new value at their next check.
	 */
	public void setStatus(int status) {
		if (Logger.debugEnabled) {
			Logger.log("SocketBreakPointUploadExcutor", "stopUploadFile : "
					+ status);
		}
		this.status = status;
		this.clear();
	}
	
	/**
	 * Holds the lock for the whole transfer, so only one upload runs on this instance at a time,
	 * and clears the task when doUpload returns for any reason.
	 */
	public synchronized void startUpload(String url, JDFile file, String jmd, TransferListener downloadIfc) {
		this.currentFile2 = file;
		this.status = 1;
		Logger.log("SocketBreakPointUploadExcutor", "start upload file url:" + url + "   --- > file : " + file);
		doUpload(url, jmd, file, downloadIfc);
		this.clear();
	}
	
	/**
	 * Sends params as a JSON body and reports through the callback: onEnd with the "result" object
	 * on status 0, otherwise onError.
	 */
	public void sendJson(String method, String url,JSONObject params,HttpCallback callback){
		DataOutputStream output = null;
		// A fetched cookie stays in this local variable and is not written back to
		// CommonHttpUtils.cookie.
		String cookie  = CommonHttpUtils.cookie;
			HttpURLConnection connection = null;
		try {
			if(callback!=null){
				callback.onMessage(url);
			}
			connection = NetUtils.openConnection(new URL(url.toString()));
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
			if(TextUtils.isEmpty(cookie)){
				cookie = CommonHttpUtils.getCookie();
			}
			if(!TextUtils.isEmpty(cookie)){
				connection.setRequestProperty("Cookie", cookie);
			}
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Headers are logged before connect(), because HttpURLConnection's
			// getRequestProperties throws IllegalStateException once connected.
			if(Logger.debugEnabled){
				Logger.log("SocketBreakPointUploadExcutor","before connect : "+method+"---url:"+url+"----params:"+params);
				Set<String> keys = connection.getRequestProperties().keySet();
				for(String key:keys){
					// 不输出Cookie的值
					if("Cookie".equalsIgnoreCase(key)){
						continue;
					}
					Logger.log("SocketBreakPointUploadExcutor",key+":"+connection.getRequestProperty(key));
				}
			}
			connection.connect();
			// A null or empty params object sends no body.
			if(params!=null&&params.length()>0){
				 output = new DataOutputStream(connection.getOutputStream());
				 output.write(params.toString().getBytes("UTF-8"));
				 output.flush();
			}
			int statusCode = connection.getResponseCode();
			Logger.log("SocketBreakPointUploadExcutor",method+": code:"+statusCode+"---url:"+url+"----params:"+params);
			if(statusCode==HttpURLConnection.HTTP_OK){
				InputStream input = connection.getInputStream();
				String out = CommonHttpUtils.readText(input, "UTF-8");
				if(Logger.debugEnabled){
				 Logger.log("SocketBreakPointUploadExcutor",method+": result:"+out+"---url:"+url);
				}
				HttpResponse jsonObject = new HttpResponse(new JSONObject(out));
				
				 // A reply without an integer status is reported as 2001.
				 try{
					 statusCode = jsonObject.getInt("status");
				 }catch (JSONException e) {
					 if(Logger.traceEnabled){
						 e.printStackTrace();
					 }
					 if(callback!=null){
						 callback.onError(2001, "网络繁忙，请稍后再试");
					 }
					 return;
				}
						if(statusCode==0){
							HttpResponse result = jsonObject.getJSONObjectOrNull("result");
							if(callback!=null){
								callback.onEnd(result);
							}
						}else{
							try{
								HttpResponse obj =  jsonObject.getJSONObjectOrNull("error");
								if(callback!=null){
									callback.onError(obj.getIntegerOrNull("errorCode"), obj.getStringOrNull("errorInfo"));
								}
							}catch (Exception e) {
								if(Logger.traceEnabled){
									e.printStackTrace();
								}
							}
						}
				}else{
					// Any HTTP code other than 200 is reported as 2001 with the busy message.
					if(callback!=null){
						callback.onError(2001, "网络繁忙，请稍后再试");
					 }
				}
			} catch (Exception e) {
				if(Logger.traceEnabled){
					e.printStackTrace();
				}
				if(callback!=null){
					// Exceptions report 2000, and other Throwables report 2001, both with an empty
					// message.
					callback.onError(2000,"");
				}
			} catch (Throwable th) {
				if(Logger.traceEnabled){
					th.printStackTrace();
				}
				if(callback!=null){
					callback.onError(2001,"");
				}
			}finally{
				if(output!=null){
					try{
						output.close();
					}catch (Exception e) {}
					
				}
				if(connection!=null){
					try{
						connection.disconnect();
					}catch (Exception e) {}
				}
		  }
	}
}
