/*
 * Queries the media store for all external video, ordered by title, and builds a File in the
 * activity's selectedFiles list for each row's _data path. After reading it sends what 0 to the
 * activity's handler, which adds those files to the video list.
 */
package com.weltetia.cloud.jbox.activity;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;

class VideoQueryRunnable implements Runnable
{
    VideoQueryRunnable(UploadFromVideoActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void run()
    {
        final Cursor cursor = this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
        try {
            // A null cursor skips the loop but the message is still sent, so the handler still
            // runs and dismisses its dialog.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final String videoPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    // Rows whose path is null are skipped.
                    if (videoPath == null) {
                        continue;
                    }
                    final File file = new File(videoPath);
                    this.activity.selectedFiles.add(file);
                }
            }
            // The message carries selectedFiles itself, the same list this runnable filled.
            final Message msg = new Message();
            msg.what = 0;
            msg.obj = this.activity.selectedFiles;
            this.activity.handler.sendMessage(msg);
        }
        catch (Exception e) {
            // A failure while reading is printed and skips the message; the finally block closes
            // the cursor either way.
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    final UploadFromVideoActivity activity;
}
