/*
 * Callback that FileAdapter calls after its checked-file selection changes.
 */
package com.weltetia.cloud.jbox.adapter;

public interface RefreshListener {
	public void onListChanged();
}
