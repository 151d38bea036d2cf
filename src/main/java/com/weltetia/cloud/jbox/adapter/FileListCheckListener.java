/*
 * Checked-change listener holding its FileListAdapter, kept in that adapter's checkListener field.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.CompoundButton;

class FileListCheckListener implements CompoundButton.OnCheckedChangeListener {

	final FileListAdapter adapter;

	FileListCheckListener(FileListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
