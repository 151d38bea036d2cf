/*
 * Applies album load results on the handler's thread. Message 1 hands the albums to the adapter
 * and hides the empty-state layout, and message 0 shows that layout.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AlbumsHandler extends Handler {

	final UploadFromAlbumsActivity activity;
	AlbumsHandler(UploadFromAlbumsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 显示文件
		switch (msg.what) {
		case 1:
			// With no adapter yet, message 1 changes nothing, not even the empty-state layout.
			if (activity.albumAdapter != null) {
				activity.albumAdapter.setAlbums(activity.albums);
				activity.albumAdapter.notifyDataSetChanged();
				
				if (activity.noFileLayout.getVisibility() == View.VISIBLE) {					
					activity.noFileLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 0:
			//未找到文件，提示未找到
			activity.noFileLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
