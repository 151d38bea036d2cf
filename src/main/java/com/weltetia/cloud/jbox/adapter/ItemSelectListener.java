/*
 * Receives the JDFile chosen when a directory row's radio button is clicked.
 */
package com.weltetia.cloud.jbox.adapter;

import com.weltetia.cloud.jbox.cache.JDFile;

public interface ItemSelectListener {

	public void onItemSelected(JDFile selectedItem);

}
