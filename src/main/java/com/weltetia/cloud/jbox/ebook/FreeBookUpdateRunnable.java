/*
 * Runs on the UI thread after books are appended: it first hands the listener the whole list, then
 * tells the ListView to redraw its rows.
 */
package com.weltetia.cloud.jbox.ebook;

class FreeBookUpdateRunnable implements Runnable {

    final FreeBookCallback callback;

    FreeBookUpdateRunnable(FreeBookCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.adapter.listener != null) {
            callback.adapter.listener.onBooksLoaded(callback.adapter.books);
        }
        callback.adapter.notifyDataSetChanged();
    }
}
