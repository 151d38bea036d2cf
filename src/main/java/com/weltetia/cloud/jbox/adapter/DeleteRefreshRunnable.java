/*
 * Posted through BaseActivity.postToUi after a delete reply: it rebinds the list so the removed
 * item disappears, then dismisses the waiting dialog opened when the request was sent.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.Context;

import com.weltetia.cloud.jbox.BaseActivity;

class DeleteRefreshRunnable implements Runnable {
    final DeleteResponseCallback callback;

    DeleteRefreshRunnable(DeleteResponseCallback deleteResponseCallback) {
        callback = deleteResponseCallback;
    }

    @Override
    public void run() {
        callback.deleteListener.adapter.adapter.notifyDataSetChanged();
        BaseActivity.dismissTipDialog((Context) callback.deleteListener.adapter.activity);
    }
}
