/*
 * Shows a fixed short toast. ConfirmNewFolderClickListener posts it when the folder name field is
 * empty, and the dialog stays open.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class ShowEmptyFolderNameRunnable implements Runnable {
	final ConfirmNewFolderClickListener onconfirmnewfolderclicklistener;

	ShowEmptyFolderNameRunnable(ConfirmNewFolderClickListener confirmnewfolderclicklistener) {
		onconfirmnewfolderclicklistener = confirmnewfolderclicklistener;
	}

	public void run() {
		BaseActivity.showShortToast("\u6587\u4EF6\u5939\u4E0D\u80FD\u4E3A\u7A7A");
	}
}
