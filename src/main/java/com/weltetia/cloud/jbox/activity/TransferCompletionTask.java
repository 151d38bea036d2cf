/*
 * UI-thread step that refreshes the completed list and posts a UI update after
 * TransferCompletionThread has loaded completed data.
 */
package com.weltetia.cloud.jbox.activity;

class TransferCompletionTask implements Runnable {

	final TransferCompletionThread parent;
	TransferCompletionTask(TransferCompletionThread parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.activity.refreshCompleteList();
		parent.activity.postUiUpdate();
	}

}
