/*
 * Handles a row's open button: it logs the click and passes its bound item to the adapter's
 * openItem, which views a file or lists a folder.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;

class OpenClickListener implements View.OnClickListener {
    final TransmissionCompleteAdapter adapter;
    private final JDFile item;

    OpenClickListener(TransmissionCompleteAdapter transmissioncompleteadapter, JDFile jdfile) {
        this.adapter = transmissioncompleteadapter;
        this.item = jdfile;
    }

    @Override
    public void onClick(View view) {
        Logger.info("TransmissionCompleteAdapter", "click open file");
        this.adapter.openItem(item);
    }
}
