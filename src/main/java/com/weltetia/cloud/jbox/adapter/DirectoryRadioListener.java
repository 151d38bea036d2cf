/*
 * Makes the clicked directory row the only checked radio button of a DirListAdapter and reports
 * that JDFile.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.RadioButton;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

class DirectoryRadioListener implements View.OnClickListener {
	final DirListAdapter adapter;

	private final JDFile item;

	private final RadioButton radioButton;

	DirectoryRadioListener(DirListAdapter adapter, JDFile item,
			RadioButton radioButton) {
		this.adapter = adapter;
		this.item = item;
		this.radioButton = radioButton;
	}

	@Override
	public void onClick(View v) {
		// getChildAt only returns views currently attached to dirListView, so indexes past those
		// give null and are skipped.
		for (int i = 0; i < adapter.getCount(); ++i) {
			View view = adapter.dirListView.getChildAt(i);
			if (view != null) {
				RadioButton radioButton = (RadioButton) view
						.findViewById(R.id.dir_list_item_radio_button);
				if (radioButton != null) {
					radioButton.setChecked(false);
				}
			}
		}
		// The choice is stored before notifying, so the listener and later reads of selectedItem
		// agree.
		adapter.selectedItem = item;
		radioButton.setChecked(true);
		if (adapter.selection != null) {
			adapter.selection.onItemSelected(adapter.selectedItem);
		}
	}
}
