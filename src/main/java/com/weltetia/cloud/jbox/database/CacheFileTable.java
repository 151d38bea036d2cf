/*
 * Stores the file listing cache in the cache_db table, scoped per user by the user_name column
 * holding the current pin. Reads, saves and deletes go through the shared connection from
 * JBoxDatabaseHelper, while createTable and onUpgrade receive the database being built. On
 * upgrade, every row and its owner are read into static lists before the table is dropped, and
 * createTable writes them back, so the schema is rebuilt without losing cached entries.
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
import java.util.List;

/**
 * @FileName: CacheFileTable.java
 * @ClassName: CacheFileTable
 * @Description: 缓存文件
 */
@SuppressWarnings("unchecked")
public class CacheFileTable {

    /**
     * Rows read by queryAllFiles during an upgrade, waiting to be re-inserted by createTable.
     */
    private static List cachedFiles;

    /**
     * Owner pin of each row in cachedFiles, in the same order.
     */
    private static List cachedUserNames;

    /**
     * 查询文件
     */
    public static ArrayList queryFiles(Long fileParentId) {

        // Returns only the current user's children of the given parent; on a query error the rows
        // read so far are returned, which may be an empty list.
        Cursor cursor = null;
        SQLiteDatabase database = JBoxDatabaseHelper.getDatabase();
        ArrayList files = new ArrayList();
        try {
            cursor = database.query("cache_db", null, "file_parent_id = ? and user_name = ?", new String[]{""
                    + fileParentId, UserUtils.getUserPin()}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    JDFile file = new JDFile(cursor);
                    files.add(file);
                }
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
        return files;
    }

    public static void createTable(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder("create table cache_db");
        builder.append(" ( file_id LONG INTEGER PRIMARY KEY, file_parent_id LONG, file_length LONG, file_type INTEGER," +
                " file_is_hight_light INTEGER, file_createTime TEXT, downloaded_length LONG, file_name TEXT," +
                " url TEXT, user_name TEXT, file_local_path TEXT, file_save_path TEXT," +
                "local_parent_path TEXT,saved_time LONG,finished_time TEXT, is_finished INTEGER," +
                "operate_type INTEGER,trans_state INTEGER)");
        database.execSQL(builder.toString());
        // Each restored row is paired with cachedUserNames by index, so it keeps its original
        // owner rather than the pin active during the upgrade.
        if (cachedFiles != null && cachedFiles.size() > 0) {
            int i = 0;
            for (Iterator<JDFile> it = cachedFiles.iterator(); it.hasNext(); ) {
                JDFile file = it.next();
                insertFile(file, database, (String) cachedUserNames.get(i++));
            }
        }
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (cachedFiles != null) {
            cachedFiles.clear();
        }
        // Rows must be read before the drop below, or the rebuilt table would come back empty.
        cachedFiles = queryAllFiles(database);
        database.execSQL("drop table if exists cache_db");
        createTable(database);
    }

    /**
     * user_name is the current pin unless the row's saved owner is passed in.
     */
    private static synchronized void insertFile(JDFile file, SQLiteDatabase database) {
        insertFile(file, database, UserUtils.getUserPin());
    }

    /**
     * Synchronized on the class, so two inserts never run at once, though the unsynchronized
     * deletes and queries can still overlap them.
     */
    private static synchronized void insertFile(JDFile file, SQLiteDatabase database, String userName) {
        ContentValues values = new ContentValues();

        values.put("file_id", file.getFileId());
        values.put("file_parent_id", file.getParentId());
        values.put("file_length", file.getFileLength());
        values.put("file_type", file.getType());
        values.put("file_is_hight_light", file.getHighlight());
        values.put("file_createTime", file.getCreateTime());
        values.put("file_name", file.getFileName());
        values.put("downloaded_length", file.getDownloadedLength());
        values.put("url", file.getDownloadUrl());
        // file_save_path is written only for operate type 3; other rows leave it null.
        if (file.getOperateType() == 3) {
            values.put("file_save_path", file.getLocalAbsolutePath());
        }
        values.put("user_name", userName);

        values.put("finished_time", file.getFinishedTime());
        values.put("saved_time", file.getSavedTime());
        values.put("trans_state", file.getTransState());

        values.put("file_local_path", file.getLocalFilePath());
        values.put("operate_type", file.getOperateType());
        values.put("is_finished", file.getFinished());
        values.put("local_parent_path", file.getLocalParentPath());

        // file_id is the primary key, so saving an id that already exists fails here;
        // SQLiteDatabase.insert reports that by returning -1, and the existing row is left as it
        // was.
        try {
            database.insert("cache_db", null, values);
        } catch (Exception e) {
        }
    }

    /**
     * Removes one row only when parent id, file id and the current pin all match, so another
     * user's copy of the same file stays.
     */
    public static void deleteFile(Long parent_file_id, JDFile file) {
        SQLiteDatabase database = JBoxDatabaseHelper.getDatabase();
        database.delete("cache_db",
                "file_parent_id = ? and file_id = ? and user_name = ? ",
                new String[]{parent_file_id + "", file.getFileId() + "", UserUtils.getUserPin()});
    }

    public static void deleteFiles(Long parent_file_id, ArrayList jFiles) {
        for (int i = 0; i < jFiles.size(); i++) {
            deleteFile(parent_file_id, (JDFile) jFiles.get(i));
        }
    }

    public static void saveFiles(ArrayList jFiles) {
        saveFiles((List) jFiles);
    }

    /**
     * A null or empty list writes nothing, null entries are skipped, and every saved row is
     * stamped with the current pin.
     */
    public static void saveFiles(List jFiles) {
        SQLiteDatabase database = JBoxDatabaseHelper.getDatabase();
        if (jFiles == null || jFiles.isEmpty()) {
            return;
        }

        for (int i = 0; i < jFiles.size(); i++) {
            JDFile jFile = (JDFile) jFiles.get(i);
            if (jFile != null) {
                insertFile(jFile, database);
            }
        }
    }

    private static List queryAllFiles(SQLiteDatabase database) {
        List result = new ArrayList();
        cachedUserNames = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = database.query("cache_db", null, null, null, null, null, null);
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                JDFile jcloudFile = new JDFile(cursor);
                // If the old table has no user_name column, the index is -1 and the current pin
                // stands in, keeping cachedUserNames the same length as the result.
                int userIndex = cursor.getColumnIndex("user_name");
                cachedUserNames.add(userIndex >= 0 ? cursor.getString(userIndex) : UserUtils.getUserPin());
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

    /**
     * Clears all of the current user's cached children of the parent; other users' rows remain.
     */
    public static void deleteFilesByParent(Long parentFileId) {
        SQLiteDatabase database = JBoxDatabaseHelper.getDatabase();
        database.delete("cache_db",
                "file_parent_id = ? and user_name = ? ",
                new String[]{parentFileId + "", UserUtils.getUserPin()});
    }

}
