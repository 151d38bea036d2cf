/*
 * Callback that FileListAdapter hands its whole item list after each loaded page.
 */
package com.weltetia.cloud.jbox.adapter;

import java.util.ArrayList;

public interface DataChangeListener {

	public void onDataChanged(ArrayList selectedItems);

}
