/*
 * Reads the photos of the album whose id is albumId and fills the activity's mediaItems with
 * TransferTask cells, then sends what 0 so the handler can pass the list to the picture adapter.
 * Grouping state lives in the activity's lastDateIndex, currentGroup and itemCount fields, which
 * carry from row to row, and each cell's progress and status record its place in the grid.
 */
package com.weltetia.cloud.jbox.activity;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import com.weltetia.cloud.jbox.cache.TransferTask;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;

/**
 * Builds a three-column photo grid for one bucket, grouped by dateGroupSince(datetaken), newest
 * first. Each group's last row is padded with empty cells.
 */
class PictureQueryRunnable implements Runnable
{
    PictureQueryRunnable(UploadFromPictureActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void run()
    {
        // Only three columns are fetched, and albumId is bound as the bucket_id argument.
        final Cursor cursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "datetaken", "_data" }, "bucket_id=?", new String[] { this.activity.albumId }, "datetaken DESC");
        // The list is replaced before the query rows are read, so the handler never sees mediaItems
        // from an earlier run.
        this.activity.mediaItems = new ArrayList();
        this.activity.recordStartTime();
        try {
            if (cursor != null) {
                // selectedCount counts real photos only, not padding cells.
                this.activity.selectedCount = cursor.getCount();
                Logger.d("UploadFromPictureActivity", "cursor count=" + this.activity.selectedCount);
                while (cursor.moveToNext()) {
                    final long datetaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
                    this.activity.currentGroup = this.activity.dateGroupSince(datetaken);
                    // A lastDateIndex of -1 is treated like the same group, so the first photo
                    // just starts the count.
                    if (this.activity.lastDateIndex == -1 || this.activity.lastDateIndex == this.activity.currentGroup) {
                        final UploadFromPictureActivity owner = this.activity;
                        ++owner.itemCount;
                    }
                    else {
                        // pad the previous group's last row to three cells
                        if (this.activity.itemCount % 3 != 0) {
                            // For example, a group that ended at itemCount 4 gets 3 - 4 % 3 = 2
                            // empty cells, bringing it to six; a group of three gets none.
                            for (int count = 3 - this.activity.itemCount % 3, i = 0; i < count; ++i) {
                                final TransferTask empty = new TransferTask();
                                // Padding takes the row code of the row it fills: 2 once the group
                                // has passed its first row, otherwise 1.
                                if (this.activity.itemCount > 3) {
                                    empty.setProgress(2);
                                }
                                else {
                                    empty.setProgress(1);
                                }
                                this.activity.mediaItems.add(empty);
                            }
                        }
                        // The photo that opened the new group is its first, so the count restarts
                        // at 1 instead of being incremented.
                        this.activity.itemCount = 1;
                    }
                    this.activity.lastDateIndex = this.activity.currentGroup;
                    final long primaryKey = cursor.getLong(cursor.getColumnIndex("_id"));
                    final String name = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    final TransferTask task = new TransferTask();
                    // The cell's path holds the group's label from dateLabels, not a file path;
                    // the file path goes in name and the media id in taskId.
                    task.setPath(this.activity.dateLabels[this.activity.currentGroup]);
                    task.setTaskId(primaryKey);
                    task.setName(name);
                    // progress marks the row within the group: 0 for the first photo, 1 for the
                    // second and third, 2 from the fourth on, so itemCount 5 gives 2.
                    if (this.activity.itemCount == 1) {
                        task.setProgress(0);
                    }
                    else if (this.activity.itemCount > 3) {
                        task.setProgress(2);
                    }
                    else {
                        task.setProgress(1);
                    }
                    // status marks the column: 0 at a row start (itemCount 1, 4, 7), 1 at a row
                    // end (3, 6); middle cells keep the status a new TransferTask starts with.
                    if (this.activity.itemCount % 3 == 1) {
                        task.setStatus(0);
                    }
                    else if (this.activity.itemCount % 3 == 0) {
                        task.setStatus(1);
                    }
                    this.activity.mediaItems.add(task);
                }
                // Earlier groups were already padded to multiples of three, so size % 3 reflects
                // only the last group; a size of 8 needs one more cell.
                final int size = this.activity.mediaItems.size();
                if (size % 3 != 0) {
                    for (int count2 = 3 - size % 3, j = 0; j < count2; ++j) {
                        final TransferTask empty2 = new TransferTask();
                        // A list holding one photo gets padding with progress 1; otherwise the
                        // code follows itemCount, so a last group of one photo gives its two
                        // padding cells progress 0.
                        if (size == 1) {
                            empty2.setProgress(1);
                        }
                        else if (this.activity.itemCount == 1) {
                            empty2.setProgress(0);
                        }
                        else if (this.activity.itemCount > 3) {
                            empty2.setProgress(2);
                        }
                        else {
                            empty2.setProgress(1);
                        }
                        this.activity.mediaItems.add(empty2);
                    }
                }
                // The message is sent only when the cursor was non-null and no exception occurred.
                final Message msg = new Message();
                msg.what = 0;
                this.activity.handler.sendMessage(msg);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    final UploadFromPictureActivity activity;
}
