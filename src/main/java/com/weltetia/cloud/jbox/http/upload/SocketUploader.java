/*
 * Uploads a local file as a hand-built multipart/form-data POST over a raw socket and reports each
 * outcome to a TransferListener. upload() records the file, sets status to 1 and calls doUpload.
 * doUpload writes the headers, the form fields, the file bytes and a closing boundary, then parses
 * a JSON reply. The inherited status field is checked between chunks, so setting it to 2 or 5
 * stops the transfer.
 */
package com.weltetia.cloud.jbox.http.upload;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.http.TransferListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketUploader extends UploadTask {
	/**
	 * Success needs a JSON reply with status 0 and a non-null result, plus a byte count equal to
	 * the file length. Errors inside the body are caught and reported, but close calls in finally
	 * can still throw IOException.
	 */
	private void doUpload(String host, Map params, JDFile file,
			TransferListener listener) throws IOException {
		String fileName = "";
		long uploadLength = 0;
		boolean flag = false;
		Socket socket = null;
		OutputStream os = null;
		FileInputStream fis = null;
		BufferedReader big = null;
		try {
			// The UUID with its hyphens removed is the multipart boundary, not a stored file name.
			fileName = UUID.randomUUID().toString().replaceAll("-", "");
			if (listener != null)
				listener.onPause(file);
			StringBuilder sb = null;
			StringBuilder endSB = null;
			File uploadFile = new File(file.getLocalFilePath());
			sb = new StringBuilder();
			sb.append("--" + fileName);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"Filename\"\r\n\r\n");
			sb.append(uploadFile.getName() + "\r\n");
			sb.append("--" + fileName);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"fileLength\"\r\n\r\n");
			sb.append(uploadFile.length() + "\r\n");
			sb.append("--" + fileName);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"parentId\"\r\n\r\n");
			sb.append(file.getTag() + "\r\n");
			sb.append("--" + fileName);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"uploadify\"; filename=\""
					+ uploadFile.getName() + "\"\r\n");
			sb.append("Content-Type: application/octet-stream\r\n\r\n");

			endSB = new StringBuilder();
			endSB.append("\r\n");
			endSB.append("--" + fileName);
			endSB.append("\r\n");
			endSB.append("Content-Disposition: form-data; name=\"Submit\"\r\n\r\nsubmit\r\n");
			endSB.append("--" + fileName);
			endSB.append("--");
			URL url = new URL(host);
			// A URL with no port falls back to 80, and only the path (never a query string) goes
			// on the request line.
			int port = url.getPort() == -1 ? 80 : url.getPort();
			socket = new Socket();
			socket.setSoTimeout(60 * 1000);
			socket.connect(new InetSocketAddress(InetAddress.getByName(url
					.getHost()), port), 30 * 1000);
			os = socket.getOutputStream();
			StringBuilder postSB = new StringBuilder();
			postSB.append("POST " + url.getPath() + " HTTP/1.1\r\n");
			postSB.append("Host: " + url.getHost() + ":" + port + "\r\n");
			postSB.append("Charsert: " + "UTF-8" + "\r\n");
			// The cookie is cached in a static CommonHttpUtils field and fetched only while that
			// field is empty; a null result leaves out the Cookie header.
			if (TextUtils.isEmpty(CommonHttpUtils.cookie))
				CommonHttpUtils.cookie = CommonHttpUtils.getCookie();
			if (CommonHttpUtils.cookie != null)
				postSB.append("Cookie: " + CommonHttpUtils.cookie + "\r\n");
			// Content-Length is the byte count of the preamble and the trailer plus the file size,
			// for example 1000 + 150 + 20000 = 21150. Header bytes use the platform default
			// charset.
			os.write(postSB
					.append("Content-Type: multipart/form-data; boundary="
							+ fileName + "\r\n")
					.append("Pragma: no-cache" + "\r\n")
					.append("Cache-Control: no-cache" + "\r\n")
					.append("User-Agent: Example_Client_Android" + "\r\n")
					.append("Connection: Keep-Alive" + "\r\n")
					.append("Accept: */*" + "\r\n")
					.append("Content-Length: "
							+ (sb.toString().getBytes("UTF-8").length
									+ endSB.toString().getBytes("UTF-8").length + uploadFile
										.length()) + "\r\n").append("\r\n")
					.toString().getBytes());
			os.write(sb.toString().getBytes("UTF-8"));
			status = 3;
			fis = new FileInputStream(uploadFile);
			byte[] bytes = new byte[8092];
			int len;
			// A 20000-byte file is read as 8092, 8092 and 3816 bytes, so uploadLength ends at
			// 20000.
			while ((len = fis.read(bytes, 0, 8092)) != -1) {
				// The check runs before the write, so a stop leaves the current chunk unsent and
				// len not equal to -1.
				if (status == 2 || status == 5)
					break;
				os.write(bytes, 0, len);
				os.flush();
				uploadLength += len;
				if (listener != null
						&& (status != 2 && status != 5)) {
					this.currentFile = file;
					file.setUploadedLength(uploadLength);
					listener.onCancel(file);
				}
				if (this.currentFile != null)
					this.currentFile.setUploadedLength(uploadLength);
			}
			// 传输被中止: 断开连接并通知监听器, 不再读取服务器响应
			if (len != -1) {
				if (socket != null)
					socket.close();
				clear();
				// Status 2 triggers onStart and status 5 triggers onFinish. The response is never
				// read.
				if (listener != null) {
					if (status == 2)
						listener.onStart(file);
					else if (status == 5)
						listener.onFinish(file);
				}
				return;
			}
			os.write(endSB.toString().getBytes("UTF-8"));
			os.flush();
			big = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			String top = big.readLine();
			// Any first line containing "200" counts as success. The header lines and body that
			// follow are joined until end of stream or a "0" line, the final chunk marker. A null
			// first line throws here and goes to the catch below.
			if (top.indexOf("200") > -1) {
				sb = new StringBuilder();
				String str;
				while ((str = big.readLine()) != null && !str.equals("0"))
					sb.append(str);
				top = sb.toString();
			} else {
				top = null;
			}
			Logger.debug("SocketUploadExcutor", "result=" + top);
			if (top != null) {
				// Cutting from the first "{" to the last "}" skips the headers and chunk-size
				// lines around the JSON.
				int startIndex = top.indexOf("{");
				if (startIndex > -1) {
					int endIndex = top.lastIndexOf("}");
					if (endIndex > -1) {
						try {
							HttpResponse res = new HttpResponse(
									new JSONObject(top.substring(startIndex,
											endIndex + 1)));
							if (res.getInt("status") == 0
									&& res.getOrNull("result") != null) {
								flag = true;
								file.setChecked(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// A JSON success with a short byte count still ends in onError.
			if (flag && (uploadLength - uploadFile.length()) == 0) {
				status = 4;
				if (listener != null) {
					clear();
					listener.onProgress(file);
				}
			} else {
				if (listener != null) {
					listener.onError(file, 0, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(file, 0, "");
			}
		} finally {
			if (socket != null)
				socket.close();
			if (fis != null)
				fis.close();
			if (os != null)
				os.close();
			if (big != null)
				big.close();
		}
	}

	/**
	 * If building the JSON fails, the method returns without calling the callback.
	 */
	public void checkUploadFile(JDFile file, HttpCallback callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("fileName", file.getFileName());
			params.put("parentId", file.getTag());
			params.put("fileLength", file.getFileLength());
			params.put("filePath", file.getLocalFilePath());
		} catch (JSONException e) {
			if (Logger.errorEnabled)
				e.printStackTrace();
			return;
		}
		CommonHttpUtils
				.postJson(
						"http://storage.example/s2c/checkUploadFile.html",
						params, callback);
	}

	/**
	 * Because the method is synchronized, one instance runs one upload at a time. currentFile is
	 * cleared whether doUpload returns or throws.
	 */
	public synchronized void upload(String action, JDFile file,
			HashMap params, TransferListener listener) {
		this.currentFile = file;
		this.status = 1;
		if (Logger.debugEnabled)
			Logger.debug("SocketUploadExcutor", "start upload file url:" + action
					+ "  --->  params : " + params + "   --- > file : " + file);
		try {
			doUpload(action, params, file, listener);
			clear();
		} catch (Exception e) {
			if (Logger.errorEnabled)
				e.printStackTrace();
			clear();
			if (listener != null) {
				listener.onError(file, 0, "");
			}
		}
	}
}
