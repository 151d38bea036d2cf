/*
 * Keeps the edit-mode bar in step with the selection. The download and delete buttons are enabled
 * only when at least one item is selected, and their labels and the title show the count.
 */
package com.weltetia.cloud.jbox.activity;

import java.util.ArrayList;

import com.weltetia.cloud.jbox.adapter.SelectionListener;

class SelectionChangeListener implements SelectionListener {

	final FileStoreAcitivity activity;

	SelectionChangeListener(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(ArrayList data) {
		int count = data.size();
		if (count > 0) {
			activity.downloadView.setEnabled(true);
			activity.deleteView.setEnabled(true);
		} else {
			activity.downloadView.setEnabled(false);
			activity.deleteView.setEnabled(false);
		}
		// With 3 items selected the labels read 下载（3） and 删除（3）, and the title reads 已选定3个.
		activity.downloadView.setText("下载（" + count + "）");
		activity.deleteView.setText("删除（" + count + "）");
		activity.titleText.setText("已选定" + count + "个");
	}

}
