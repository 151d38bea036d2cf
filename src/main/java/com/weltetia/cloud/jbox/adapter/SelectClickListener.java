/*
 * Edit-mode checkbox handler that copies the box's state into the adapter's selectedFiles, then
 * notifies the selection listener if one is set.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.weltetia.cloud.jbox.cache.JDFile;

class SelectClickListener implements View.OnClickListener {
    final TransmissionCompleteAdapter adapter;
    private final JDFile item;

    SelectClickListener(TransmissionCompleteAdapter transmissioncompleteadapter, JDFile jdfile) {
        this.adapter = transmissioncompleteadapter;
        item = jdfile;
    }

    public void onClick(View view) {
        // The click has already toggled the box, so isChecked reports the new state.
        if(((CheckBox)view).isChecked()) {
            this.adapter.selectedFiles.add(item);
        } else {
            this.adapter.selectedFiles.remove(item);
        }

        if(this.adapter.listener != null) {
            this.adapter.listener.onSelectionChanged();
        }
    }
}
