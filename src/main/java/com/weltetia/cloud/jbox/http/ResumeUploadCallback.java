/*
 * Handles the reply to the resume-upload check that TransmissionThread.checkUploadOnServer2 sends.
 * A status of 0 counts the task as fully uploaded: the queue records completion and a success
 * notice is posted one second later. Any other status stores the returned upload info and starts
 * the socket upload on the server named there. On an error the task is marked failed. Threads
 * named "emergency" skip all queue bookkeeping and call restorePriorTransmission. Threads named
 * "prior" also call priorTransmissionComplete2.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

import java.io.File;

import org.json.JSONException;

class ResumeUploadCallback extends HttpCallbackAdapter {
	final TransmissionThread transmissionThread;
	private final JDFile task;
	private final File localFile;
	/**
	 * Holds the task's getMd5() value, which is passed on to startUpload.
	 */
	private final String jmdCode;

	ResumeUploadCallback(TransmissionThread transmissionThread, final JDFile task, File uploadFile, String jMD) {
		this.transmissionThread = transmissionThread;
		this.task = task;
		localFile = uploadFile;
		jmdCode = jMD;
	}

	@Override
	public synchronized void onError(int code, String errorInfo) {
		Logger.debug("HttpTransmissionService", "checkUploadOnServer() onError");
		transmissionThread.service.handler.post(new FailedUploadNotifier(this, errorInfo, task));
		if ("emergency".equals(transmissionThread.getName())) {
			transmissionThread.service.restorePriorTransmission();
		} else {
			task.setTransState(3);
			task.setFinished(2);
			HttpTransmissionService.transmissionQueue.onError(task);
			transmissionThread.setCurrentFile(null);
		    if (transmissionThread.service.callback != null && transmissionThread.service.callback instanceof TransmissionManagerActivity) {
				transmissionThread.service.callback.onError(task, code, errorInfo);
			}
		
			if ("prior".equals(transmissionThread.getName())) {
				transmissionThread.service.priorTransmissionComplete2();
			}
			transmissionThread.service.notifyAnimaState();
		}
	}

	@Override
	public void onMessage(String message) {}
	
	@Override
	public synchronized void onEnd(HttpResponse result) {
		// Stays -1 when the response has no int status, so a malformed reply takes the
		// resume-upload branch rather than completion.
		int status = -1;
		try {
			status = result.getInt("status");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Logger.debug("HttpTransmissionService", "onEnd() status=" + status);
		if (0 == status) {
			
			if ("emergency".equals(transmissionThread.getName())) {
				transmissionThread.service.restorePriorTransmission();
			} else {
				// Records the whole local file length as uploaded before the queue marks the task
				// completed.
				task.setUploadedLength(localFile.length());
				
				HttpTransmissionService.transmissionQueue.onCompleted(task);
				transmissionThread.setCurrentFile(null);
			    if (transmissionThread.service.callback != null && transmissionThread.service.callback instanceof TransmissionManagerActivity) {
					transmissionThread.service.callback.onProgress(task);
			    }
			
				transmissionThread.service.handler.postDelayed(new SuccessUploadNotifier(this, task), 1000L);
			
				if ("prior".equals(transmissionThread.getName())) {
					transmissionThread.service.priorTransmissionComplete2();
				}
			}
		} else {
			// While background transfers are stopped, no upload starts and the task is left
			// unchanged.
			if(HttpTransmissionService.backgroundStopped) {
				Logger.debug("HttpTransmissionService", "onEnd,hasStopBackgroud = true return!");
				return;
			}
			task.setUploadInfo(result);
			// The host comes from the info stored by setUploadInfo on the line above, so that call
			// must come first.
			String uploadUrl = "http://" + task.getUploadInfo().getUploadServer() + "/clienResumeUpload/clienResumeUpload";
			Logger.debug("HttpTransmissionService", "onEnd() uploadUrl=" + uploadUrl);
			transmissionThread.uploadExecutor.startUpload(uploadUrl, task, jmdCode, transmissionThread);
		}
	}
}
