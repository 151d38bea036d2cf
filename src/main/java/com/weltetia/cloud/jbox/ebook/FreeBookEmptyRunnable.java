/*
 * Runs on the UI thread after a failed request and shows the empty view only when the adapter
 * holds no books at all.
 */
package com.weltetia.cloud.jbox.ebook;

import android.view.View;

class FreeBookEmptyRunnable implements Runnable {

    final FreeBookCallback callback;

    FreeBookEmptyRunnable(FreeBookCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if ((callback.adapter.books != null) && callback.adapter.books.size() <= 0) {
            ((EBookAcitivity) callback.adapter.activity).bookEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
