/*
 * Holds a page index for the help screen; the value is fixed at construction and can only be read
 * afterwards.
 */
package com.weltetia.cloud.jbox.activity;

class PagePosition {

	final StartHelpActivity activity;
	private int value;

	public PagePosition(StartHelpActivity activity, int value) {
		this.activity = activity;
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}

}
