/*
 * Sets the transfer screen title to the count of unfinished transfers, or, on the completed tab,
 * to the count of finished ones, both formatted through string resources.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;

class TransferProgressUpdater implements Runnable {

	final TransmissionManagerActivity activity;
	TransferProgressUpdater(TransmissionManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		int doingCount = activity.uploadManager.getUnCompleteSize();
		String transferTitle = activity.getString(R.string.transfer_doing,  doingCount);
		
		// The unfinished count is always read first and then replaced on the completed tab. For
		// example, with 3 running and 10 finished, the completed tab shows the finished title with
		// 10.
		if (activity.currentTab == TransferState.COMPLETE) {
			int finishedCount = activity.uploadManager.getCompletedCount();
			transferTitle = activity.getString(R.string.transfer_finished,  finishedCount);
		}
		
		activity.titleText.setText(transferTitle);
	}

}
