/*
 * Reacts to a finished load of purchased e-books. When the list came back null or empty, it shows
 * the empty-state text and makes the start-buying view open the reader through
 * BuyEbookClickListener.
 */
package com.weltetia.cloud.jbox.ebook;

import android.view.View;

import com.weltetia.cloud.jbox.R;

import java.util.ArrayList;

class BookListEmptyListener implements OnBooksLoadedListener {

    final EBookAcitivity activity;

    BookListEmptyListener(EBookAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBooksLoaded(ArrayList books) {
        if (books == null || books.size() < 1) {
            activity.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tv_start_buy_ebook).setOnClickListener(new BuyEbookClickListener(this));
        }
    }
}
