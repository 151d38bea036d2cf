/*
 * Refreshes the video picker's header for a given selection count, using titleButton as the
 * select-all control and the video adapter's item count to tell when every video is selected.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.R;

class UpdateVideoSelectionRunnable implements Runnable
{
    UpdateVideoSelectionRunnable(final UploadFromVideoActivity activity, final int selectedCount)
    {
        super();
        this.activity = activity;
        this.selectedCount = selectedCount;
    }

    @Override
	public void run()
    {
        // Zero disables the choose button and restores the all_check label and the default title.
        if (this.selectedCount == 0) {
            this.activity.chooseButton.setEnabled(false);
            this.activity.titleButton.setText(R.string.all_check);
            this.activity.titleText.setText(R.string.choose_upload_file);
        }
        else {
            this.activity.chooseButton.setEnabled(true);
            this.activity.titleText.setText("\u5df2\u9009\u62e9" + this.selectedCount + "\u4e2a");
            // Selecting exactly as many videos as the adapter holds flips titleButton to
            // all_no_choose; any smaller count keeps all_check.
            if (this.selectedCount == this.activity.videoAdapter.getCount()) {
                this.activity.titleButton.setText(R.string.all_no_choose);
            }
            else {
                this.activity.titleButton.setText(R.string.all_check);
            }
        }
    }

    final UploadFromVideoActivity activity;
    private final int selectedCount;
}
