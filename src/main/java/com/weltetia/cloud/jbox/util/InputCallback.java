/*
 * Receives the trimmed text of an input dialog, or null when no text could be read.
 */
package com.weltetia.cloud.jbox.util;

public interface InputCallback {
	public void onResult(String newName);
}
