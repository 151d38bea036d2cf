/*
 * Forwards every selection change reported by an adapter to the activity's updateEditState.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.adapter.OnSelectionChangeListener;

class TransmissionRefreshListener implements OnSelectionChangeListener {

	final TransmissionManagerActivity activity;
	TransmissionRefreshListener(TransmissionManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelectionChanged() {
		activity.updateEditState();
	}

}
