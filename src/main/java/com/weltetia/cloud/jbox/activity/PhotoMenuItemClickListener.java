/*
 * Dispatches a tap in the photo screen's popup menu by row position to edit mode, search, folder
 * refresh, the view mode toggle or settings.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PhotoMenuItemClickListener implements AdapterView.OnItemClickListener {

	final StartPhotoActivity activity;
	PhotoMenuItemClickListener(StartPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed first, for every position.
		if (activity.popupMenu != null)
			activity.popupMenu.dismiss();

		// Positions 0 and 3, and any other unlisted position, only close the popup.
		switch (position) {
		case 1:
			//List count != 0 enter edit mode.	
			if (activity.adapter.getCount() > 0) {
				activity.enterEditMode();
			}
			break;
		case 4:
			//刷新当前文件夹
			activity.loadFolder(activity.openAlbumId);
			break;
		case 5:
			activity.toggleViewMode();
			break;
		case 2:
			Intent searchIntent = new Intent(activity, SearchableActivity.class);
			activity.startActivity(searchIntent);
			break;
		case 6:
			
			// Settings is started with the application context rather than the activity.
			Intent intent = new Intent(activity.getApplicationContext(), SettingActivity.class);
			activity.startActivity(intent);
			
			break;
		}
	}

}
