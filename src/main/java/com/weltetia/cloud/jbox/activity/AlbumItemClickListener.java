/*
 * Handles a tap in the album popup list: it closes the menu, opens the tapped album, and shows
 * that album's name as the title.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.view.PopupMenu;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	final StartPhotoActivity activity;
	private final PopupMenu menu;
	AlbumItemClickListener(StartPhotoActivity activity, PopupMenu menu) {
		this.activity = activity;
		this.menu = menu;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		menu.dismiss();
		
		// fileIds and fileNames are read at the same position, so both arrays must line up with
		// the list rows. openAlbumId is stored so later refreshes reload this album.
		activity.openAlbumId = activity.fileIds[position];
		activity.loadFolder(activity.fileIds[position]);
		activity.titleText.setText(activity.fileNames[position]);
	}

}
