/*
 * Opens the book behind a tapped row of the owned-book list by passing the row's JDEBook to
 * EbookLauncher with the mode value 2.
 */
package com.weltetia.cloud.jbox.ebook;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class BookClickListener implements AdapterView.OnItemClickListener {

    final EBookAcitivity activity;

    BookClickListener(EBookAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The cast throws ClassCastException if the adapter's item at this position is not a
        // JDEBook.
        JDEBook book = (JDEBook) ((Adapter) adapter.getAdapter()).getItem(position);

        EbookLauncher launcher = new EbookLauncher();
        launcher.openEbook(activity, book, 2);
    }
}
