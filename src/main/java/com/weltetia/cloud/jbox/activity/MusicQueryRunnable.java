/*
 * Queries the media store for all external audio, sorted by title_key, and turns each row's _data
 * path into a File appended to the activity's selectedFiles list. When the rows are read it sends
 * what 0 to the activity's handler with that same list as the payload.
 */
package com.weltetia.cloud.jbox.activity;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;

class MusicQueryRunnable implements Runnable
{
    MusicQueryRunnable(UploadFromMusicActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public void run()
    {
        final Cursor cursor = this.activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows whose path is null are skipped, so no File is built from them.
                    final String musicPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    if (musicPath == null) {
                        continue;
                    }
                    final File file = new File(musicPath);
                    this.activity.selectedFiles.add(file);
                }
            }
            // This also runs when the query returned a null cursor, so the handler still gets a
            // message with the list unchanged.
            final Message msg = new Message();
            msg.what = 0;
            msg.obj = this.activity.selectedFiles;
            this.activity.handler.sendMessage(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // A failure while reading is printed and skips the message, and the cursor is closed
            // in every case.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    final UploadFromMusicActivity activity;
}
