/*
 * Opens the book behind a tapped row of the free-book list by passing the row's Freebook to
 * EbookLauncher with the mode value 3.
 */
package com.weltetia.cloud.jbox.ebook;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class FreeBookClickListener implements AdapterView.OnItemClickListener {

    final EBookAcitivity activity;

    FreeBookClickListener(EBookAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The cast throws ClassCastException if the adapter item is not a Freebook.
        Freebook freebook = (Freebook) ((Adapter) adapter.getAdapter()).getItem(position);

        EbookLauncher launcher = new EbookLauncher();
        launcher.openEbook(activity, freebook, 3);
    }
}
