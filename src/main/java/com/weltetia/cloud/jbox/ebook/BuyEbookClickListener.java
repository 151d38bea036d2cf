/*
 * Handles a tap on the empty-state prompt by asking EbookLauncher to open the reader in model 1,
 * passing no book item.
 */
package com.weltetia.cloud.jbox.ebook;

import android.view.View;

class BuyEbookClickListener implements View.OnClickListener {

    final BookListEmptyListener parent;

    BuyEbookClickListener(BookListEmptyListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        new EbookLauncher().openEbook(parent.activity,null,1);
    }
}
