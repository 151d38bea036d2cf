package com.weltetia.cloud.jbox.activity;

/**
 * Shows the message from onError as a short toast.
 */
class ErrorToastRunnable implements Runnable {

	final SyncToggleResponseHandler parent;
	private final String message;

	ErrorToastRunnable(SyncToggleResponseHandler parent, String message) {
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void run() {
		FileStoreAcitivity.showShortToast(message);
	}

}
