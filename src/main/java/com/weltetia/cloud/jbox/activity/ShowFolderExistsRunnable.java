/*
 * Shows a fixed short toast. ConfirmNewFolderClickListener posts it when an entry with the typed
 * name is already listed.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class ShowFolderExistsRunnable implements Runnable {
	final ConfirmNewFolderClickListener onconfirmnewfolderclicklistener;

	ShowFolderExistsRunnable(ConfirmNewFolderClickListener confirmnewfolderclicklistener) {
		onconfirmnewfolderclicklistener = confirmnewfolderclicklistener;
	}

	public void run() {
		BaseActivity.showShortToast("\u6587\u4EF6\u5939\u5DF2\u5B58\u5728");
	}
}
