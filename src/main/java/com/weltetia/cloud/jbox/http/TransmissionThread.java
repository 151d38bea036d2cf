/*
 * Worker thread that runs transfers for HttpTransmissionService and receives the TransferListener
 * events from its executors. Pool threads loop: they block on the static pendingList, take the
 * next item from transmissionQueue, and run it only if its trans state is -1 or 2. Threads named
 * "prior" or "emergency" are built around one file, are not started by their constructor, and run
 * that file once. An empty local path means download; type 0 is a single file and other types a
 * folder. Events on "emergency" threads end in restorePriorTransmission instead of queue updates.
 */
package com.weltetia.cloud.jbox.http;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.TaskDao;
import com.weltetia.cloud.jbox.http.download.BreakPointDownloader;
import com.weltetia.cloud.jbox.http.upload.SocketBreakPointUploadExecutor;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.UserUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles file transfer in new thread.
 */
class TransmissionThread extends Thread implements TransferListener {
	/**
	 * Read only by pool threads; while it is true they go round the loop without taking items.
	 */
	private volatile boolean paused;
	private volatile boolean running = true;
	private BreakPointDownloader downloadExecutor;
	/**
	 * Package-visible because ResumeUploadCallback uses it to start the data upload after the
	 * check request.
	 */
	SocketBreakPointUploadExecutor uploadExecutor;
	private JDFile currentFile;
	final HttpTransmissionService service;

	/**
	 * Pool constructor: the name is "trans_thread" plus the index, and the thread starts before
	 * the constructor returns.
	 */
	TransmissionThread(HttpTransmissionService ts, int i) {
		service = ts;
		Logger.debug("HttpTransmissionService", "TransmissionThread() i=" + i);
		setName("trans_thread" + i);
		start();
	}

	/**
	 * Single-task constructor: the name picks run's branch and the caller must call start().
	 */
	TransmissionThread(final HttpTransmissionService ts, final JDFile file, String name) {
		this.service = ts;
		Logger.debug("HttpTransmissionService", "TransmissionThread() file=" + file);
		setName(name);
		currentFile = file;
	}

	/**
	 * Returns false when the file is null or missing, or longer than UserUtils.getCacheSize(),
	 * after posting a notice and doing the failure bookkeeping. Example: a limit of 100 and a
	 * length of 120 post FileTooLargeNotifier and return false.
	 */
	private synchronized boolean validateUploadFile(final JDFile file, File uploadFile) {
		boolean retVal = true;
		if (uploadFile == null || !uploadFile.exists()) {
			service.handler.post(new FileNotExistNotifier(this));
			if ("emergency".equals(this.getName())) {
				service.restorePriorTransmission();
			} else {
				file.setTransState(3);
				HttpTransmissionService.transmissionQueue.onError(file);
				setCurrentFile(null);
				if (service.callback != null && service.callback instanceof TransmissionManagerActivity) {
					service.callback.onError(file, 0,  "");
				}
				if ("prior".equals(this.getName())) {
					service.priorTransmissionComplete2();
				}
			}
			retVal = false;
			Logger.debug("HttpTransmissionService", "validateUploadFile file not exsit!");
			return retVal;
		}
		
		Logger.debug("HttpTransmissionService", "==================== max size = " + UserUtils.getCacheSize());
		if (uploadFile.length() > UserUtils.getCacheSize()) {
			service.handler.post(new FileTooLargeNotifier(this, uploadFile));
			if ("emergency".equals(this.getName())) {
				service.restorePriorTransmission();
			} else {
				file.setTransState(3);
				HttpTransmissionService.transmissionQueue.onError(file);
				setCurrentFile(null);
				if (service.callback != null && service.callback instanceof TransmissionManagerActivity) {
					service.callback.onError(file, 0, "");
				}
				if ("prior".equals(this.getName())) {
					service.priorTransmissionComplete2();
				}
			}
			retVal = false;
			Logger.debug("HttpTransmissionService", "file so big and return !");
			return retVal;
		};
		return retVal;
	}

	private synchronized void executeTransmission(final JDFile file) {
		int type = file.getType();
		boolean isDown = TextUtils.isEmpty(file.getLocalFilePath()) ? true : false;
		
		Logger.debug("HttpTransmissionService", "executeTrasmission() isDownload = " + isDown
				+ "; filename = " + file.getFileName() + "; taskType=" + type);
		
		// Type 0 tasks pass through onPause first, which resets the queue item and notifies the UI
		// before the transfer begins.
		if (file.getType() == 0) {
			onPause(file);
		}

		if (isDown) {
			//下载 
			if (type == 0) {
				if(!TextUtils.isEmpty(file.getDownloadUrl())){
					// Example: 50 bytes free and a length of 80 gives -30, so handleNoSpace runs
					// and the download never starts.
					if (FileUtils.getAvailableStorageBytes() - file.getFileLength() < 0) {
						//手机可使用内存不足
						handleNoSpace(file);
						return;
					}
					//下载文件
					downloadExecutor = new BreakPointDownloader();
					downloadExecutor.download(file, this);
				}
			} else {
				fetchSubFiles(file);
			}
		} else {
			//上传
			String localPath = file.getLocalFilePath();
			Logger.debug("HttpTransmissionService", "executeTrasmission() upload path=" + localPath);
			final File uploadFile = new File(localPath);
			if (type == 0) {
				// The resume check is sent only for a valid file; otherwise validateUploadFile has
				// already done the failure handling.
				if (validateUploadFile(file, uploadFile)) {
					checkUploadOnServer2(file, uploadFile);
				}
			} else {//上传文件夹
				// Folder upload: the queue expands the folder itself. A false result posts
				// NoFileNotifier instead of restarting the task loop.
				boolean addResult = HttpTransmissionService.transmissionQueue.addDirectoryItems(file);
				if(addResult) {
					service.beginTransmissionTask2();
				} else {
					String fileName = file.getFileName();
					service.handler.post(new NoFileNotifier(this, fileName));
				}
				Logger.debug("HttpTransmissionService", "executeTrasmission() addResult=" + addResult);
			}
		}
	}

	/**
	 * Fetches sub files.
	 * 
	 * @param file
	 *            parent file
	 */
	private synchronized void fetchSubFiles(final JDFile file) {
		JSONObject json = new JSONObject();
		try {
			// The body carries only the folder id as parentId. If put throws, the trace is printed
			// and no request or callback happens.
			json.put("parentId", file.getFileId().longValue());
			CommonHttpUtils.postJson("http://storage.example/s2c/getSubFileByParentId.html", json, new SubFilesCallback(this, file));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached only from executeTransmission, which holds this thread's monitor. Emergency threads
	 * report to any callback and restore the prior transfer. Other threads mark trans state 3,
	 * finished 2 and operate type 3, clear the current file and post SdCardFullNotifier.
	 */
	private void handleNoSpace(final JDFile file) {
		if ("emergency".equals(this.getName())) {
		    if (service.callback != null) {
		        service.callback.onError(file, 0, "");
		    }
			service.restorePriorTransmission();
		} else {
			String fileName = file.getFileName();
			file.setTransState(3);
			file.setFinished(2);
			file.setOperateType(3);
			HttpTransmissionService.transmissionQueue.onError(file);
			this.setCurrentFile(null);
			
			service.handler.post(new SdCardFullNotifier(this, fileName));
		    if (service.callback != null && service.callback instanceof TransmissionManagerActivity) {
				service.callback.onError(file, 0, "");
			}
			if ("prior".equals(this.getName())) {
				service.priorTransmissionComplete2();
			}
			service.notifyAnimaState();
		}
	}

	/**
	 * uploadType is 0 when there is no local parent path and 1 otherwise. A new executor is
	 * created for each call, and it replaces the one that cancel and pauseTransfer act on.
	 */
	private synchronized void checkUploadOnServer2(final JDFile file, File uploadFile) {
		Logger.debug("HttpTransmissionService", "checkUploadOnServer() file=" + file);

		JSONObject json = new JSONObject();
		String fileMd5 = "";
		try {
			json.put("fileName", file.getFileName());
			json.put("parentId", file.getParentId());
			json.put("fileLength", uploadFile.length());
			json.put("filePath", file.getLocalParentPath());
			fileMd5 = file.getMd5();
			json.put("JMD", fileMd5);
			if (TextUtils.isEmpty(file.getLocalParentPath())) {
				json.put("uploadType", 0);
			} else {
				json.put("uploadType", 1);
			}
			
			json.put("clientName", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		uploadExecutor = new SocketBreakPointUploadExecutor();
		uploadExecutor.sendJson("POST", "http://storage.example/s2c/checkResumeUploadFile.html", json,
				new ResumeUploadCallback(this, file, uploadFile, fileMd5));
	}

	public JDFile getCurrentFile() {
		return currentFile;
	}

	@Override
	public synchronized void onError(JDFile file, int errorCode, String msg) {
		Logger.debug("HttpTransmissionService", "onError() " + file.getFileName());
		if ("emergency".equals(this.getName())) {
			if (service.callback != null && TextUtils.isEmpty(file.getLocalFilePath())) {
				service.callback.onError(file, errorCode, msg);
			}
			service.restorePriorTransmission();
		} else {
			file.setTransState(3);
			service.handler.post(new TaskErrorNotifier(this, file, msg));
			HttpTransmissionService.transmissionQueue.onError(file);
			this.setCurrentFile(null);
		    if (service.callback != null && service.callback instanceof TransmissionManagerActivity) {
				service.callback.onError(file, errorCode, msg);
			}
			service.notifyAnimaState();

			if ("prior".equals(this.getName())) {
				service.priorTransmissionComplete2();
			}
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void onStart(JDFile file) {
		service.notifyAnimaState();
	}

	@Override
	public synchronized void onPause(JDFile file) {
		Logger.debug("HttpTransmissionService", "onStart() file=" + file + " thread name = " + this.getName());
		if ("emergency".equals(this.getName())) {
			if (service.callback != null && TextUtils.isEmpty(file.getLocalFilePath())) {
				service.callback.onPause(file);
			}
		} else {
				HttpTransmissionService.transmissionQueue.resetItem(file);
			    if (service.callback != null && service.callback instanceof TransmissionManagerActivity) {
					service.callback.onPause(file);
			    }
			
			service.notifyAnimaState();
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Sets state 2 on any executor this thread has created; with none, nothing happens.
	 */
	public void cancel() {
		if (downloadExecutor != null) {
			downloadExecutor.setState(2);
		}
		if(uploadExecutor != null) {
			uploadExecutor.setStatus(2);
		}
	}
	
	/**
	 * Chooses the executor by direction, as executeTransmission does, and sets state 5 on it. A
	 * null file or a missing executor is only logged.
	 */
	public void pauseTransfer(final JDFile file) {
		if(file == null) {
			Logger.debug("HttpTransmissionService", "doPause file is null,return!");
			return;
		}
		if (TextUtils.isEmpty(file.getLocalFilePath())) {
			if (downloadExecutor != null) {
				downloadExecutor.setState(5);
			} else {
				Logger.warn("HttpTransmissionService", "downloadExcutor is null!");
			}
		} else {
    		if (uploadExecutor != null) {
				uploadExecutor.setStatus(5);
    		} else {
    			Logger.warn("HttpTransmissionService", "uploadExcutor is null!");
    		}
		}
	}

	@Override
	public synchronized void onCancel(JDFile file) {
		if ("emergency".equals(this.getName())) {
			if (service.callback != null && TextUtils.isEmpty(file.getLocalFilePath())) {
				service.callback.onCancel(file);
			}
		} else {
			if (TextUtils.isEmpty(file.getLocalFilePath())) {
				currentFile.setDownloadedLength(file.getDownloadedLength());
			}
		    if (service.callback != null && service.callback instanceof TransmissionManagerActivity) {
				service.callback.onCancel(file);
		    }
		}
	}

	@Override
	public synchronized void onFinish(JDFile file) {
		if ("emergency".equals(this.getName())) {
			file.setOperateType(3);
			TaskDao.saveOrUpdate(file);
			service.restorePriorTransmission();
		} else {
			HttpTransmissionService.transmissionQueue.onPause3(file);
		    if (service.callback != null && service.callback instanceof TransmissionManagerActivity) {
				service.callback.onFinish(file);
		    }
			service.notifyAnimaState();
		}
	}

	@Override
	public synchronized void onProgress(JDFile file) {
		Logger.debug("HttpTransmissionService", "onCompleted() file name=" + file + " thread name = " + this.getName());

		if ("emergency".equals(this.getName())) {
			if (service.callback != null && TextUtils.isEmpty(file.getLocalFilePath())) {
				file.setFinished(1);
				file.setOperateType(3);
				TaskDao.saveOrUpdate(file);
				service.callback.onProgress(file);
			}
			service.restorePriorTransmission();
		} else {
			HttpTransmissionService.transmissionQueue.onCompleted(file);
			this.setCurrentFile(null);
			service.handler.post(new TaskCompleteNotifier(this, file));
			
		    if (service.callback != null && service.callback instanceof TransmissionManagerActivity) {
				service.callback.onProgress(file);
		    }
			
			if ("prior".equals(this.getName())) {
				this.currentFile = null;
				service.priorTransmissionComplete2();
			}
			service.notifyAnimaState();
		}
	}

	public void setCurrentFile(JDFile currentFile) {
		this.currentFile = currentFile;
	}

	@Override
	public void run() {
		try {
			if ("prior".equals(this.getName())) {
				Logger.debug("HttpTransmissionService", "prior thread start");
				executeTransmission(currentFile);
			} else if ("emergency".equals(this.getName())) {
				Logger.debug("HttpTransmissionService", "emergency thread start");
				executeTransmission(currentFile);
			} else {
			while (running) {
				if (paused) {
					continue;
				}
				JDFile file = null;
		        // wait() releases pendingList, so code that adds work must notify on that same
		        // object or pool threads stay blocked.
		        synchronized (HttpTransmissionService.pendingList) {
		        	while (HttpTransmissionService.pendingList.isEmpty()) {
				        HttpTransmissionService.pendingList.wait();
				    }
		        	service.notifyAnimaState();
				
					// Checked after waking, so a thread stopped while it waited leaves without
					// taking an item.
					if (!running) {
						return;
					}

					// Taken while still holding pendingList, so pool threads take items here one
					// at a time.
					file = HttpTransmissionService.transmissionQueue.getNextTransingItem();
		        }
				if (null == file) {
					continue;
				} else {
					int state = file.getTransState();
					Logger.debug("HttpTransmissionService", "run() state=" + state);
					// only items in state -1 or 2 are transmitted
					if (-1 == state || 2 == state) {
						currentFile = file;
						executeTransmission(file);
					} else {
						Logger.debug("HttpTransmissionService", "run() state=" + state + ", and continue!! file name = " + file.getFileName());
						continue;
					}
				}
			}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
