/*
 * Orders entries by name, ignoring case, for the SD card path list; both objects must be Strings.
 */
package com.weltetia.cloud.jbox.activity;

import java.util.Comparator;

public class FileNameComparator implements Comparator {
	final SDCardPathActivity activity;

	public FileNameComparator(SDCardPathActivity sdCardPathActivity) {
		super();
		this.activity = sdCardPathActivity;
	}

	/**
	 * @return 小于0表示排在前面
	 */
	public int compareNames(String first, String second) {
		// For example "apple" sorts before "Banana", and "Data" compares equal to "data".
		return first.compareToIgnoreCase(second);
	}

	/**
	 * @return 小于0表示排在前面
	 */
	@Override
	public int compare(Object object1, Object object2) {
		// A non-String argument throws ClassCastException.
		return compareNames((String) object1, (String) object2);
	}
}
