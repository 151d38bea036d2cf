/*
 * Stores transfer task records in the SQLite table upload_info, with each row tagged by a
 * user_name column that is compared against UserUtils.getUserPin(). saveOrUpdate first looks for
 * an existing row and then either updates it or inserts a new one. Rows with operate type 4 are
 * matched by local path and parent id, and all other rows are matched by download url. The readers
 * return rows with is_finished = 2 or is_finished = 1 as JDFile lists ordered by saved_time. On
 * upgrade, every row is read into two static, index-aligned lists, the table is dropped, and
 * createTable re-inserts the held rows.
 */
package com.weltetia.cloud.jbox.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DateUtils;
import com.weltetia.cloud.jbox.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TaskDao {

	// rows kept across a table upgrade, re-inserted once the table is recreated
	private static ArrayList pendingItems;
	// stored user_name of each held row, in the same order as pendingItems
	private static ArrayList pendingUserNames = new ArrayList();

	/**
	 * oldVersion and newVersion are never read, so any upgrade rebuilds the table the same way.
	 * loadAll must run before the drop because it reads the old table, and pendingItems must be
	 * assigned before createTable reads it.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Logger.log("UploadTable", "===onUpgrade===upload_info");
		if (pendingItems != null)
			pendingItems.clear();
		// loadAll also refills pendingUserNames in the same row order, so index i of both lists
		// describes one row.
		pendingItems = loadAll(db);
		db.execSQL("drop table if exists upload_info");
		createTable(db);
	}

	/**
	 * Called for a fresh database and from onUpgrade. The statement has no "if not exists", so
	 * running it while upload_info exists makes execSQL throw.
	 */
	public static void createTable(SQLiteDatabase db) {
		if (Logger.isDebug) {
			Logger.log("JCloudDatabaseHelper",
					" createJCloudTable->upload_info-->> ");
		}

		String table_name = "upload_info";
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append(table_name);
		sb.append(" ( ");

		// No insert in this class sets _id, so rows re-inserted after an upgrade receive new ids.
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("file_id LONG, ");
		sb.append("file_parent_id LONG, ");
		sb.append("file_length LONG, ");
		sb.append("file_type INTEGER, ");
		sb.append("file_is_hight_light INTEGER, ");
		sb.append("file_createTime TEXT, ");
		sb.append("downloaded_length LONG, ");
		sb.append("file_name TEXT, ");
		sb.append("url TEXT, ");
		sb.append("user_name TEXT, ");
		sb.append("file_local_path TEXT, ");
		sb.append("file_save_path TEXT,");

		sb.append("local_parent_path TEXT,");
		sb.append("saved_time LONG,");
		sb.append("finished_time TEXT, ");
		sb.append("is_finished INTEGER,");
		sb.append("operate_type INTEGER,");

		// The last column has no trailing comma, which keeps the closing parenthesis valid SQL.
		sb.append("trans_state INTEGER");

		sb.append(")");

		String sql = sb.toString();
		db.execSQL(sql);

		// Any rows held from an upgrade are re-inserted here, each under its stored user_name.
		if (pendingItems != null && pendingItems.size() > 0) {
			// i walks pendingUserNames in step with the iterator, so the two lists must be the
			// same length; loadAll keeps them so by adding one entry to each per row.
			int i = 0;
			for (Iterator iterator = pendingItems.iterator(); iterator
					.hasNext();) {
				insertItem((JDFile) iterator.next(), db,
						(String) pendingUserNames.get(i++));
			}

		}
	}

	/**
	 * The class lock is held across both the lookup and the write, so two concurrent saveOrUpdate
	 * calls for the same key cannot both miss and both insert.
	 */
	public static synchronized void saveOrUpdate(JDFile file) {
		JDFile existFile;
		// For example, an operate type 4 file at a given local path under parent 12 is matched on
		// that path plus "12". A file of any other type is matched only on its download url, and
		// in both cases only within the current user's rows.
		if (file.getOperateType() == 4) {
			Logger.log("UploadTable", "getExsitFile upload method");
			existFile = queryByLocalPathAndParent(file.getLocalFilePath(),
					file.getParentId());
		} else {
			existFile = queryByUrl(file.getDownloadUrl());
			Logger.log("UploadTable", "down get file exsit url = "
					+ file.getDownloadUrl());
		}
		if (null != existFile) {
			updateItem(file);
			Logger.log("UploadTable", "file exsit and update it");
		} else {
			SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
			insertItem(file, db);
			Logger.log("UploadTable", "insert");

		}
	}

	/**
	 * Tags the row with the currently logged-in user's pin.
	 */
	private static synchronized void insertItem(JDFile file, SQLiteDatabase db) {
		insertItem(file, db, UserUtils.getUserPin());
	}

	private static synchronized void insertItem(JDFile file, SQLiteDatabase db,
			String userName) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("file_id", file.getFileId());
		contentValues.put("file_parent_id", file.getParentId());
		contentValues.put("file_length", file.getFileLength());
		contentValues.put("file_type", file.getType());
		contentValues.put("file_is_hight_light", file.getHighlight());
		contentValues.put("file_createTime", file.getCreateTime());
		contentValues.put("file_name", file.getFileName());
		contentValues.put("downloaded_length", file.getDownloadedLength());
		contentValues.put("url", file.getDownloadUrl());
		// file_save_path is only written for operate type 3, so rows of other types keep it null
		// until updateItem sets it.
		if (file.getOperateType() == 3) {
			contentValues.put("file_save_path", file.getLocalAbsolutePath());
		}
		// user_name comes from the caller, never from the file.
		contentValues.put("user_name", userName);

		contentValues.put("finished_time", file.getFinishedTime());
		contentValues.put("saved_time", file.getSavedTime());
		contentValues.put("trans_state", file.getTransState());
		contentValues.put("file_local_path", file.getLocalFilePath());
		contentValues.put("operate_type", file.getOperateType());
		contentValues.put("is_finished", file.getFinished());
		contentValues.put("local_parent_path", file.getLocalParentPath());
		// The row id returned by insert is ignored; Android's insert returns -1 on failure rather
		// than throwing.
		db.insert("upload_info", null, contentValues);
	}

	/**
	 * Null or empty lists do nothing, and null elements are skipped. Each item is inserted without
	 * the existence check that saveOrUpdate does, and without a transaction, so duplicates of an
	 * existing url or path can be created.
	 */
	public static void batchInsert(List list) {
		SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
		if (list == null || list.isEmpty())
			return;
		for (int i = 0; i < list.size(); i++) {
			JDFile item = (JDFile) list.get(i);
			if (null != item) {
				insertItem(item, db);
			}
		}

	}

	/**
	 * Reads the current user's is_finished = 2 rows, oldest saved_time first. Any exception is
	 * swallowed and the rows read up to that point are returned.
	 */
	public static ArrayList getUnCompleteFiles() {
		SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
		boolean is_pause = TransTaskManager.getInstance().isPauseAll();
		Cursor cursor = null;
		ArrayList arraylist = new ArrayList();
		try {
			cursor = db
					.query("upload_info",
							null,
							"user_name = ? and is_finished = 2",
							new String[] { UserUtils.getUserPin() }, null,
							null, "saved_time asc");
			if (cursor == null) {
				Logger.log("UploadTable", "getAllUnCompleteFiles coursor is null");
				return arraylist;
			}
			Logger.log("UploadTable",
					(new StringBuilder("cursor get count = ")).append(
							cursor.getCount()).toString());

			while (cursor.moveToNext()) {
				JDFile file = new JDFile(cursor);
				// Marks the file as uploaded only when the uploaded length is positive and equals
				// the file length. For example, 2048 against 2048 gives true, while 0 against 0
				// stays false. A null file length throws when unboxed and ends the loop through
				// the catch.
				if (file.getUploadedLength() > 0 && file.getUploadedLength()
						- file.getFileLength().longValue() == 0)
					file.setUpload(true);

				// While all transfers are paused, every row whose state is not 3 is reported with
				// state 1. Only the returned object changes; the stored row keeps its state.
				if (is_pause && file.getTransState() != 3) {
					file.setTransState(1);
				}
				arraylist.add(file);
			}

		} catch (Exception e) {
			if (Logger.isPrintStackTrace)
				e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return arraylist;

	}

	/**
	 * Reads the current user's is_finished = 1 rows, newest saved_time first, with the same
	 * uploaded check but no pause adjustment.
	 */
	public static ArrayList getFinishedFiles() {
		SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
		Cursor cursor = null;
		ArrayList arraylist = new ArrayList();
		try {
			cursor = db
					.query("upload_info",
							null,
							"user_name = ? and is_finished = 1",
							new String[] { UserUtils.getUserPin() }, null,
							null, "saved_time desc");
			if (cursor == null)
				return arraylist;
			while (cursor.moveToNext()) {
				JDFile file = new JDFile(cursor);
				if (file.getUploadedLength() > 0 && file.getUploadedLength()
						- file.getFileLength().longValue() == 0)
					file.setUpload(true);
				arraylist.add(file);
			}

		} catch (Exception e) {
			if (Logger.isPrintStackTrace)
				e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return arraylist;
	}

	/**
	 * Has no user filter, so every user's rows are collected. The name is read before either list
	 * is added to, so a failure mid-row leaves the two lists the same length.
	 */
	private static ArrayList loadAll(SQLiteDatabase db) {
		Cursor cursor = null;
		ArrayList arraylist = new ArrayList();
		try {
			pendingUserNames.clear();
			cursor = db.query("upload_info", null, null, null, null, null, null);
			if (cursor == null)
				return arraylist;
			while (cursor.moveToNext()) {
				JDFile file = new JDFile(cursor);
				String userName = cursor.getString(cursor
						.getColumnIndex("user_name"));
				arraylist.add(file);
				pendingUserNames.add(userName);
			}

		} catch (Exception e) {
			if (Logger.isPrintStackTrace)
				e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return arraylist;

	}

	/**
	 * The first block of fields is written for both keys. file_createTime is reset to the current
	 * time rather than taken from the file.
	 */
	private static synchronized void updateItem(JDFile file) {
		SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("file_length", file.getFileLength());
		contentValues.put("file_createTime", DateUtils.formatDateTime(new Date()));
		contentValues.put("user_name", UserUtils.getUserPin());
		contentValues.put("file_local_path", file.getLocalFilePath());
		// For types other than 4, this value is replaced below by getDownloadedLength, because a
		// later put on the same key overwrites the earlier one.
		contentValues.put("downloaded_length", file.getUploadedLength());
		contentValues.put("trans_state", file.getTransState());
		contentValues.put("is_finished", file.getFinished());
		contentValues.put("operate_type", file.getOperateType());
		// Type 4 rows are updated by path, parent and user, the same key saveOrUpdate used for its
		// lookup. The number of affected rows is ignored, so a missing row simply changes nothing.
		if (file.getOperateType() == 4) {
			db.update(
					"upload_info",
					contentValues,
					"file_local_path = ? and file_parent_id = ?  and user_name = ? ",
					new String[] { file.getLocalFilePath(),
							"" + file.getParentId(), UserUtils.getUserPin() });
		} else {
			contentValues.put("file_id", file.getFileId());
			contentValues.put("file_parent_id", file.getParentId());
			contentValues.put("file_type", file.getType());
			contentValues.put("file_is_hight_light", file.getHighlight());
			contentValues.put("file_name", file.getFileName());
			contentValues.put("downloaded_length", file.getDownloadedLength());
			contentValues.put("file_save_path", file.getLocalAbsolutePath());
			db.update("upload_info", contentValues,
					" url = ? and user_name = ? ",
					new String[] { file.getDownloadUrl(),
							UserUtils.getUserPin() });
		}
	}

	/**
	 * Returns a JDFile built from the first matching row of the current user, or null when there
	 * is no match or the query throws. The finally block still closes the cursor after the early
	 * return.
	 */
	public static JDFile queryByUrl(String url) {
		SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
		Cursor cursor = null;
		JDFile file = null;
		try {
			cursor = db.query("upload_info", null,
					" url = ? and user_name = ?", new String[] { url,
							UserUtils.getUserPin() }, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					file = new JDFile(cursor);
					return file;
				}
			}
		} catch (Exception e) {
			if (Logger.isPrintStackTrace)
				e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return null;
	}

	public static JDFile queryByLocalPathAndParent(String localPath,
			Long parentId) {
		SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
		Cursor cursor = null;
		JDFile file = null;
		// A null parent id is searched as -1, so it matches rows stored with file_parent_id -1.
		if (parentId == null) {
			parentId = -1L;
		}
		try {
			cursor = db.query(
					"upload_info",
					null,
					"file_local_path = ? and file_parent_id = ? and user_name = ? ",
					new String[] { localPath, parentId + "",
							UserUtils.getUserPin() }, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					file = new JDFile(cursor, true);
					return file;
				}
			}
		} catch (Exception e) {
			if (Logger.isPrintStackTrace)
				e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	/**
	 * Removes the current user's rows with is_finished = 2.
	 */
	public static void deleteCompletedUploads() {
		SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
		db.delete("upload_info", "is_finished = ? and user_name = ? ",
				new String[] { "2", UserUtils.getUserPin() });
	}

	/**
	 * Removes the current user's rows with is_finished = 1.
	 */
	public static void deleteCompletedTransfers() {
		SQLiteDatabase db = JBoxDatabaseHelper.getDatabase();
		db.delete("upload_info", "is_finished = ? and user_name = ? ",
				new String[] { "1", UserUtils.getUserPin() });
	}

	/**
	 * Type 4 files are deleted by local path alone, across all parent ids; all other files are
	 * deleted by file_id. Every matching row of the current user is removed.
	 */
	public static void delete(JDFile file) {
		SQLiteDatabase database = JBoxDatabaseHelper.getDatabase();
		if (file.getOperateType() == 4) {
			deleteByLocalPath(database, file);
		} else {
			database.delete("upload_info", "file_id = ? and user_name = ? ",
					new String[] { ("" + file.getFileId()),
							UserUtils.getUserPin() });
		}
	}

	private static void deleteByLocalPath(SQLiteDatabase db, JDFile file) {
		// Appending "" turns a null path into the text "null", so the bind argument is never null.
		db.delete("upload_info", "file_local_path = ? and user_name = ? ",
				new String[] { (file.getLocalFilePath() + ""),
						UserUtils.getUserPin() });
	}
}
