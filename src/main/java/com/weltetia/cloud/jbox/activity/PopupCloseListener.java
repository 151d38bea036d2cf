/*
 * Closes the guide popup. If the guide window exists, it clears the upload button's background,
 * re-enables the bottom buttons and dismisses the window; otherwise the click does nothing.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {
	
	final FileStoreAcitivity activity;

	PopupCloseListener(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.guideWindow != null) {
			activity.uploadButton.setBackgroundDrawable(null);
			activity.enableBottomButtons();
			activity.guideWindow.dismiss();
		}
	}

}
