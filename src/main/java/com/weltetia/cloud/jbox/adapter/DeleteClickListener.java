/*
 * Handles a row's delete button: it logs the click and opens an OK dialog with the confirm_delete
 * text. The deletion itself runs in ConfirmDeleteListener, which reaches the adapter through this
 * object's package-visible adapter field.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DialogHelper;

class DeleteClickListener implements View.OnClickListener {
    final TransmissionCompleteAdapter adapter;
    private final JDFile item;

    DeleteClickListener(TransmissionCompleteAdapter transmissioncompleteadapter, JDFile jdfile) {
        this.adapter = transmissioncompleteadapter;
        this.item = jdfile;
    }

    @Override
    public void onClick(View view) {
        Logger.info("TransmissionCompleteAdapter", "click delete file");
        DialogHelper.showOkDialog(this.adapter.activity, this.adapter.activity.getResources().getString(R.string.confirm_delete), new ConfirmDeleteListener(this, this.item));
    }
}
