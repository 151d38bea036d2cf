/*
 * Keeps FileAdapter's selection in step with a checkbox. Checking adds, and unchecking removes, a
 * File built from the path in the view's tag, and the adapter's RefreshListener is then told.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

class CheckBoxClickListener implements View.OnClickListener {
	final FileAdapter adapter;

	CheckBoxClickListener(FileAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		if (cb.isChecked()) {
			adapter.selectedFiles.add(new File((String) cb.getTag()));
		} else {
			adapter.selectedFiles.remove(new File((String) cb.getTag()));
		}
		if (adapter.listener != null) {
			adapter.listener.onListChanged();
		}
	}
}
