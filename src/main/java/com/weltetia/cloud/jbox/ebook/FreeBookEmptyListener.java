/*
 * Reacts to a finished load of free e-books. When the list is null or empty, it shows the
 * empty-state text and wires the start-buying view to BuyFreeBookClickListener, which opens the
 * reader.
 */
package com.weltetia.cloud.jbox.ebook;

import android.view.View;

import com.weltetia.cloud.jbox.R;

import java.util.ArrayList;

class FreeBookEmptyListener implements FreeBookListener {

    final EBookAcitivity activity;

    FreeBookEmptyListener(EBookAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBooksLoaded(ArrayList books) {
        if (books == null || books.size() < 1) {
            activity.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tv_start_buy_ebook).setOnClickListener(new BuyFreeBookClickListener(this));
        }
    }
}
