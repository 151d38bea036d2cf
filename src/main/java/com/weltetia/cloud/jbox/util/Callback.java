/*
 * Single-method callback that receives one string message.
 */
package com.weltetia.cloud.jbox.util;

public interface Callback {
	public void accept(String msg);
}
