/*
 * Switches the transfer screen between the running and completed tabs when an entry in the tab
 * popup is tapped. The tapped position is ignored: each tap flips the current tab, posts a UI
 * update, shows the matching list and sets the edit button's state from that list.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.view.PopupMenu;

class TransmissionTabClickListener implements AdapterView.OnItemClickListener {

	private final PopupMenu menu;
	final TransmissionManagerActivity activity;
	
	TransmissionTabClickListener(TransmissionManagerActivity activity, PopupMenu menu) {
		this.activity = activity;
		this.menu = menu;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The menu is closed first, on every tap.
		menu.dismiss();
		
		// From the running tab the switch goes to the completed list at index 1; from the
		// completed tab it goes back to the running list at index 0.
		if (activity.currentTab == TransferState.TRANSMISSION) {
			activity.currentTab = TransferState.COMPLETE;
			activity.postUiUpdate();
			activity.showListView(1);
			
			// Edit is enabled with white text only when the list now shown has items; otherwise it
			// is disabled and drawn in the divider color.
			if (activity.completeAdapter.getCount() > 0) {
				activity.editButton.setEnabled(true);
				activity.editButton.setTextColor(activity.getResources().getColor(R.color.
						titlebar_text_white));
			} else {
				activity.editButton.setEnabled(false);
				activity.editButton.setTextColor(activity.getResources().getColor(R.color.
						file_list_divide_color));
			}
		} else {
			activity.currentTab = TransferState.TRANSMISSION;
			activity.postUiUpdate();
			activity.showListView(0);
			
			if (activity.transmissionAdapter.getCount() > 0) {
				activity.editButton.setEnabled(true);
				activity.editButton.setTextColor(activity.getResources().getColor(R.color.
						titlebar_text_white));
			} else {
				activity.editButton.setEnabled(false);
				activity.editButton.setTextColor(activity.getResources().getColor(R.color.
						file_list_divide_color));
			}
		}
	}

}
