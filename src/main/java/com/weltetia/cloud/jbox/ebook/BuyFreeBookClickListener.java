/*
 * Handles a tap on the free-book prompt by opening the reader through EbookLauncher in model 1,
 * passing no book item.
 */
package com.weltetia.cloud.jbox.ebook;

import android.view.View;

class BuyFreeBookClickListener implements View.OnClickListener {

    final FreeBookEmptyListener parent;

    BuyFreeBookClickListener(FreeBookEmptyListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        new EbookLauncher().openEbook(parent.activity,null,1);
    }
}
