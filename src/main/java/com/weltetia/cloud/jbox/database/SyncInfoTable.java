/*
 * Records links between local files and server folders in the sync_info table, looked up by the
 * file's getMd5 value and local path. Rows are added with insertSyncInfo and tested with
 * existsSyncInfo on the shared connection. On upgrade, every row is read into cachedSyncInfo, the
 * table is dropped, and createTable re-inserts the saved rows into the new table.
 */
package com.weltetia.cloud.jbox.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.UserUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @FileName: SyncInfoTable.java
 * @ClassName: SyncInfoTable
 * @Description: 本地目录与服务目录关系
 */
@SuppressWarnings("unchecked")
public class SyncInfoTable {

    /**
     * Rows read by onUpgrade before the drop, restored by createTable into the new table.
     */
    private static ArrayList cachedSyncInfo;

    /**
     * Re-inserted rows are written through the database passed in.
     */
    public static void createTable(SQLiteDatabase database) {
        if (Logger.debugEnabled) {
            Logger.log("SyncCloudAlbumTable", " createJCloudTable->sync_info-->> ");
        }
        StringBuilder builder = new StringBuilder("create table sync_info");
        builder.append(" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_parent_id LONG, file_length LONG, file_name TEXT," +
                " user_name TEXT, file_jmd TEXT, file_local_path TEXT)");
        database.execSQL(builder.toString());
        // Restored rows get fresh AUTOINCREMENT _id values, and insertSyncInfo stamps each with
        // the current pin rather than its saved owner.
        if (cachedSyncInfo != null && cachedSyncInfo.size() > 0) {
            for (Iterator it = cachedSyncInfo.iterator(); it.hasNext(); ) {
                JDFile file = (JDFile) it.next();
                insertSyncInfo(database, file);
            }
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (cachedSyncInfo != null) {
            cachedSyncInfo.clear();
        }
        // The read must come before the drop, or there would be nothing to restore.
        cachedSyncInfo = queryAllSyncInfo(database);
        database.execSQL("drop table if exists sync_info");
        createTable(database);
    }

    public static void insertSyncInfo(JDFile file) {
        insertSyncInfo(JBoxDatabaseHelper.getDatabase(), file);
    }

    /**
     * A failed insert is reported by insert returning -1, which is ignored, so no exception
     * reaches the caller from that step.
     */
    private static void insertSyncInfo(SQLiteDatabase database, JDFile file) {
        ContentValues values = new ContentValues();
        values.put("file_parent_id", file.getParentId());
        values.put("file_length", file.getFileLength());
        values.put("file_name", file.getFileName());
        values.put("file_local_path", file.getLocalFilePath());
        values.put("user_name", UserUtils.getUserPin());
        values.put("file_jmd", file.getMd5());
        database.insert("sync_info", null, values);
    }

    /**
     * Matches on checksum and path only, across every user's rows. A query error also returns
     * true, so a failure reads as an existing record; for example, a missing table gives true, not
     * false.
     */
    public static boolean existsSyncInfo(String jmd, String local_path) {
        Cursor cursor = null;
        SQLiteDatabase database = JBoxDatabaseHelper.getDatabase();
        try {
            cursor = database.query("sync_info", new String[]{"file_name"},
                    "file_jmd=? and file_local_path=?", new String[]{jmd, local_path}, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    return true;
                }

            }
        } catch (Exception ex) {
            if (Logger.errorEnabled) {
                ex.printStackTrace();
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    @SuppressWarnings("rawtypes")
    private static ArrayList queryAllSyncInfo(SQLiteDatabase database) {
        // On a query error the rows collected so far are returned, possibly none, and the upgrade
        // proceeds to drop the table anyway.
        ArrayList result = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = database.query("sync_info", null, null, null, null, null, null);
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                JDFile jcloudFile = new JDFile(cursor);
                result.add(jcloudFile);
            }
        } catch (Exception ex) {
            if (Logger.errorEnabled) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
