/*
 * Keeps one process-wide SQLite connection to jbox.db, opened lazily by getDatabase through a
 * single helper instance. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
 * stored schema version is below 6; each hook delegates to TaskDao, SyncInfoTable and
 * CacheFileTable in that order.
 */
package com.weltetia.cloud.jbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;

public class JBoxDatabaseHelper extends SQLiteOpenHelper {

    private static JBoxDatabaseHelper instance;

    /**
     * Shared by all callers of getDatabase; a closed connection stays in this field until the next
     * getDatabase replaces it.
     */
    private static SQLiteDatabase database = null;

    private JBoxDatabaseHelper(Context context, int version) {
        super(context, "jbox.db", null, version);
    }

    /**
     * Reopens when the connection is closed elsewhere, e.g. by closeDatabase.
     */
    public synchronized static SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            if (instance == null) {
                // Version 6 is the schema version compared against the one stored in the file.
                instance = new JBoxDatabaseHelper(JDBoxApplication.getInstance(), 6);
            }
            try {
                database = instance.getWritableDatabase();
                if (Logger.debugEnabled) {
                    Logger.log("JCloudDatabaseHelper", "writableDatabase 1 -->> " + database);
                }
            } catch (Exception ex) {
                if (Logger.errorEnabled) {
                    ex.printStackTrace();
                }
                // Only a corrupt jbox.db is deleted and opened afresh; after any other failure the
                // file and its rows stay, and the readable open tries again.
                if (ex instanceof SQLiteDatabaseCorruptException)
                    JDBoxApplication.getInstance().deleteDatabase("jbox.db");
                // getReadableDatabase first retries a writable open and falls back to read-only
                // only if that fails, so writes may still work here.
                database = instance.getReadableDatabase();
                if (Logger.debugEnabled) {
                    Logger.log("JCloudDatabaseHelper", "getReadableDatabase 2 -->> "
                            + database);
                }
            }
        }
        return database;
    }

    public static void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (Logger.debugEnabled) {
            Logger.log("JCloudDatabaseHelper", " createJCloudTable-->> ");
        }
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, the whole creation is rolled back.
        TaskDao.createTable(database);
        SyncInfoTable.createTable(database);
        CacheFileTable.createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int arg1, int arg2) {
        Logger.log("JCloudDatabaseHelper", " onUpgrade-->> ");
        TaskDao.onUpgrade(database, arg1, arg2);
        SyncInfoTable.onUpgrade(database, arg1, arg2);
        CacheFileTable.onUpgrade(database, arg1, arg2);
    }
}
