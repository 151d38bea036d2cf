/*
 * Callback the adapter fires after a checkbox changes the selected files.
 */
package com.weltetia.cloud.jbox.adapter;

public interface OnSelectionChangeListener {
	void onSelectionChanged();
}
