/*
 * Receives an integer result code, such as those the code runnables send.
 */
package com.weltetia.cloud.jbox.util;

public interface ResultCallback {
    void onResult(int resultCode);
}
