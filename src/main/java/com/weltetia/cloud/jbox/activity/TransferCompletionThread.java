/*
 * Loads completed transfer data off the UI thread.
 */
package com.weltetia.cloud.jbox.activity;

class TransferCompletionThread extends Thread {

	final TransmissionManagerActivity activity;
	TransferCompletionThread(TransmissionManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loadCompleteData();
		// The refresh is posted only if the completed tab is open when loading ends; otherwise
		// nothing is posted.
		if (activity.currentTab == TransferState.COMPLETE) {
			activity.handler.post(new TransferCompletionTask(this));
		}
	}

}
