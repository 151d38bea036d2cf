/*
 * Downloads one remote file into its local file, resuming from bytes already saved. download
 * prepares the folder and file, picks a start offset, and connects with the shared cookie plus a
 * Range header for type 0 items. It then passes the stream to transferData, which writes chunks
 * from that offset and reports through the listener. The volatile state is also written by
 * setState, letting another thread stop a transfer between chunks. A type 0 transfer that ends
 * short after a 200 or 206 reply is retried by calling download again.
 */
package com.weltetia.cloud.jbox.http.download;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.http.TransferListener;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.NetUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class BreakPointDownloader {

	// 2 and 5 stop a running transfer, 4 marks a finished one
	private volatile int state = 1;
	private static int bufferSize = 8192;
	/**
	 * Reset to 0 after a completed transfer or a failed retry, so a short transfer is retried only
	 * once in a row.
	 */
	private int retryCount = 0;
	private int responseCode = 0;
	private JDFile currentItem;

	/**
	 * Writes each chunk at receivedLen and advances it; for type 0 items the loop stops once
	 * receivedLen reaches the file length, e.g. length 1000 resumed at 400 stops after 600 more
	 * bytes and sets state 4. Chunks that don't finish a type 0 item are followed by onCancel with
	 * the file, and a stop state ends the loop with onStart for 2 or onFinish for 5.
	 */
	private synchronized void transferData(JDFile file, InputStream in, RandomAccessFile raf, TransferListener listener, long receivedLen, File entityFile) throws IOException {
		Logger.log("CommonBreakPointDownloadExcutor", "responseCode:" + responseCode);
		int len = 0;
		byte[] buffer = new byte[bufferSize];
		Logger.log("CommonBreakPointDownloadExcutor", "totalDownloaded:" + receivedLen);
		// A stop asked for while the response was awaited is kept, so the loop below honours it.
		if (state != 2 && state != 5) {
			state = 3;
		}
		raf.seek(receivedLen);
		while ((len = in.read(buffer)) != -1) {
			if (state == 2 || state == 5) {
				currentItem = null;
				if (listener != null) {
					if (state == 2) {
						listener.onStart(file);
					} else if (state == 5) {
						listener.onFinish(file);
					}
				}
				return;
			}
			receivedLen += len;
			raf.write(buffer, 0, len);
			if (file.getType() == 0) {
				file.setDownloadedLength(receivedLen);
				if (receivedLen - file.getFileLength() >= 0) {
					break;
				}
			}
			if (listener != null && !(state == 2 || state == 5)) {
				listener.onCancel(file);
				currentItem = file;
			}
		}

		if (file.getType() == 0) {
			if (receivedLen - file.getFileLength() >= 0) {
				state = 4;
				currentItem = null;
				retryCount = 0;
				if (listener != null) {
					listener.onProgress(file);
				}
			} else {
				currentItem = null;
				if (200 == responseCode || 206 == responseCode) {
					Logger.log("CommonBreakPointDownloadExcutor", "retryTimes:" + retryCount);
					if (retryCount > 0) {
						retryCount = 0;
						if (listener != null && !(state == 2 || state == 5)) {
							listener.onError(file, 0, "");
						}
					} else {
						// download reads the downloaded length stored above, so the retry resumes
						// where this pass stopped.
						retryCount += 1;
						this.download(file, listener);
					}
				} else {
					Logger.log("CommonBreakPointDownloadExcutor", "download error state=" + state);
					if (listener != null && !(state == 2 || state == 5)) {
						listener.onError(file, 0, "");
					}
				}
			}
		}
	}

	/**
	 * Swallows the IOException so the finally block in download still closes the other resources.
	 */
	private synchronized void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				if (Logger.enabled) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unsynchronized, so it runs while download holds the lock; download resets state to 1 on
	 * entry, so a stop only counts once download has begun.
	 */
	public void setState(int state) {
		this.state = state;
		this.currentItem = null;
	}

	public synchronized void download(JDFile file, TransferListener listener) {
		InputStream in = null;
		RandomAccessFile raf = null;
		HttpURLConnection connection = null;
		boolean createResult = false;		
		
		if (listener != null)
			listener.onPause(file);
		state = 1;
		Logger.log("CommonBreakPointDownloadExcutor", "start DownloadFile:" + file);
		currentItem = file;
		try {
			File entiyFile = file.getLocalFile();
			// A missing local file restarts from zero, so a stale stored length cannot point past
			// the new empty file.
			if (!entiyFile.exists()) {
				Logger.log("CommonBreakPointDownloadExcutor", "entiyFile = " + entiyFile.getAbsolutePath());
				if (!TextUtils.isEmpty(file.getLocalParentPath())) {
					String folderPath = FileUtils.getDownloadFolder().getAbsolutePath() + File.separator + file.getLocalParentPath();
					File folder = new File(folderPath);
					if (!folder.exists()) {
						Logger.log("CommonBreakPointDownloadExcutor", "make dir");
						folder.mkdirs();
					}
				}
				file.setDownloadedLength(0L);
				createResult = entiyFile.createNewFile();
			}

			Logger.log("CommonBreakPointDownloadExcutor", "start createNewFile::createResult=" + createResult);
			connection = NetUtils.openConnection(new URL(file.getDownloadUrl()));
			if (TextUtils.isEmpty(CommonHttpUtils.cookie)) {
				CommonHttpUtils.cookie = CommonHttpUtils.getCookie();
			}
			if (CommonHttpUtils.cookie != null) {
				connection.setRequestProperty("COOKIE", CommonHttpUtils.cookie);
			}

			long receivedLen = 0;
			// The stored length wins; the size on disk is used only when the stored length is not
			// positive, e.g. a 400-byte file with none stored resumes at 400.
			if (file.getDownloadedLength() > 0) {
				receivedLen = file.getDownloadedLength();
			} else {
				receivedLen = entiyFile.length();
			}
			if (file.getType() == 0) {
				connection.setRequestProperty("RANGE", "bytes=" + receivedLen + "-");
			} else {
				// Without a range the server sends the whole content, so it is written from zero.
				receivedLen = 0;
			}
			connection.setReadTimeout(60000);
			connection.setConnectTimeout(60000);
			raf = new RandomAccessFile(entiyFile, "rw");
			if (file.getType() != 0) {
				raf.setLength(0);
			}

			connection.connect();
			
			// A stop requested during connect returns before the response is read.
			if (state == 2 || state == 5) {
				currentItem = null;
				if (listener != null) {
					if (state == 2) {
						listener.onStart(file);
					} else if (state == 5) {
						listener.onFinish(file);
					}
				}
				return;
			}
			responseCode = connection.getResponseCode();
			in = connection.getInputStream();
			transferData(file, in, raf, listener, receivedLen, entiyFile);
		} catch (Exception e) {
			if (Logger.enabled)
				e.printStackTrace();
			currentItem = null;
			// State 2 suppresses the error callback; state 5 still reports it.
			if (listener != null && !(state == 2)) {
				listener.onError(file, 0, "");
			}
		} finally {
			closeQuietly(raf);
			closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
