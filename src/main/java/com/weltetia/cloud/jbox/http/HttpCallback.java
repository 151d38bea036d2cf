/*
 * Receives an HTTP request's outcome: the response, an error code with message, text messages, and
 * completion.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.json.HttpResponse;

public interface HttpCallback {
    void onDone();

    void onEnd(HttpResponse httpResponse);

    void onError(int i, String str);

    void onMessage(String str);
}
