/*
 * Handles picks in the book-type popup: it always closes the popup first, then position 0 retitles
 * the screen and loads purchased books, while position 1 loads free books.
 */
package com.weltetia.cloud.jbox.ebook;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.R;

class TabClickListener implements AdapterView.OnItemClickListener {

    final EBookAcitivity activity;

    TabClickListener(EBookAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        activity.typePopup.dismiss();
        // Any other position only closes the popup; the title and the list stay as they were.
        switch (position) {
            case 0:
                activity.titleView.setText(R.string.my_ebook);
                activity.loadBooks();
                break;
            case 1:
                activity.titleView.setText(R.string.my_ebook_free);
                activity.loadFreeBooks();
                break;
        }
    }
}
