/*
 * Updates the upload manager's labels whenever the adapter reports a new selection: the confirm
 * button shows the selected count, and an empty selection resets the select-all button's text.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.SelectionListener2;

import java.util.ArrayList;

class CountListener implements SelectionListener2
{
    CountListener(final UploadManagerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void onSelectionChanged(final ArrayList selectedItems)
    {
        this.activity.uploadConfirm.setText(String.format(this.activity.getResources().getString(R.string.upload_number), selectedItems.size()));
        // A non-empty selection leaves the select-all label as it was.
        if (selectedItems.isEmpty()) {
            this.activity.unselectButton.setText(this.activity.getString(R.string.upload_all_check));
        }
    }

    final UploadManagerActivity activity;
}
