/*
 * Receives per-file transfer events: start, progress, pause, finish, cancel, and errors carrying a
 * code and a message.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.cache.JDFile;

public interface TransferListener {
    void onError(JDFile jDFile, int i, String str);

    void onStart(JDFile jDFile);

    void onProgress(JDFile jDFile);

    void onPause(JDFile jDFile);

    void onFinish(JDFile jDFile);

    void onCancel(JDFile jDFile);
}
