/*
 * Receives FileListAdapter's live selected-items list after each selection change.
 */
package com.weltetia.cloud.jbox.adapter;

import java.util.ArrayList;

public interface SelectionListener {

	public void onSelectionChanged(ArrayList items);

}
