/*
 * Refreshes the all-files picker's header for a given selection count. With nothing selected the
 * title depends on how deep pathStack is and the spinner is shown or hidden to match; with a
 * selection the title shows the count and the select-all label follows whether every adapter item
 * is selected.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import com.weltetia.cloud.jbox.R;

class UpdateSelectionRunnable implements Runnable
{
    UpdateSelectionRunnable(final UploadFromAllActivity activity, final int selectedCount)
    {
        super();
        this.activity = activity;
        this.selectedCount = selectedCount;
    }

    @Override
	public void run()
    {
        if (this.selectedCount == 0) {
            // The choose button is enabled only when at least one file is selected.
            this.activity.chooseButton.setEnabled(false);
            this.activity.checkAllButton.setText(R.string.all_check);
            // A stack of one entry means the top level, so the generic title shows and the spinner
            // is hidden.
            if (this.activity.pathStack.size() == 1) {
                this.activity.titleText.setText(R.string.choose_upload_file);
                this.activity.spinner.setVisibility(View.GONE);
            }
            else {
                // Deeper folders show their own name, and the spinner becomes visible.
                this.activity.titleText.setText(this.activity.currentFolderName);
                this.activity.spinner.setVisibility(View.VISIBLE);
            }
        }
        else {
            this.activity.chooseButton.setEnabled(true);
            // A non-zero count replaces any folder title with the count text and leaves the
            // spinner's visibility as it was.
            this.activity.titleText.setText("\u5df2\u9009\u62e9" + this.selectedCount + "\u4e2a");
            // Equality with getCount is the only case that offers all_no_choose; 2 of 7 keeps
            // all_check.
            if (this.selectedCount == this.activity.fileAdapter.getCount()) {
                this.activity.checkAllButton.setText(R.string.all_no_choose);
            }
            else {
                this.activity.checkAllButton.setText(R.string.all_check);
            }
        }
    }

    final UploadFromAllActivity activity;
    private final int selectedCount;
}
