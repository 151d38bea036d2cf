/*
 * Receives the free-book HTTP result for FreeBookAdapter. On success it appends the parsed books
 * and posts FreeBookUpdateRunnable to the UI thread. On error it posts FreeBookEmptyRunnable so an
 * empty list shows the empty view. Both paths dismiss the tip dialog.
 */
package com.weltetia.cloud.jbox.ebook;

import android.content.Context;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.json.HttpResponse;

class FreeBookCallback extends HttpCallbackAdapter {

    final FreeBookAdapter adapter;

    FreeBookCallback(FreeBookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onError(int errorno, String errorInfo) {
        Logger.debug("FreeBookAdapter", " onError errorInfo = " + errorInfo);
        BaseActivity.dismissTipDialog((Context) adapter.activity);
        BaseActivity.postToUi(new FreeBookEmptyRunnable(this));
        super.onError(errorno, errorInfo);
    }

    @Override
    public void onEnd(HttpResponse httpResponse) {
        Logger.debug("FreeBookAdapter", " result = " + httpResponse);
        // Books are appended here, but the listener and the row refresh run only when the posted
        // runnable executes.
        adapter.addBooks(Freebook.parseBookList(httpResponse));
        BaseActivity.postToUi(new FreeBookUpdateRunnable(this));
        BaseActivity.dismissTipDialog((Context) adapter.activity);
    }

    @Override
    public void onMessage(String strMsg) {

    }
}
