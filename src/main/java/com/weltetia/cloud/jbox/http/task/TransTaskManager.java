/*
 * Keeps the transfer queue in three static lists and mirrors their changes to TaskDao on a
 * background thread. unTransTasks holds every pending item and is filled from the database when
 * empty. transingTasks is the run queue, rebuilt from unTransTasks by addTasks or resumeAll and
 * drained from the front by getNextTransingItem. completedTasks collects finished items. Database
 * writes are posted as messages to UpdateDBThread and run later on that thread, in posting order.
 * Most updates set operate type 3 for items without a local file path and 4 for those with one,
 * plus finished flag 2 for pending items or 1 for completed ones.
 */
package com.weltetia.cloud.jbox.http.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.TaskDao;
import com.weltetia.cloud.jbox.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransTaskManager {

	/**
	 * Created on the first getInstance call; creating it starts the database thread.
	 */
	private static TransTaskManager instance = null;
	private static final String TAG = "TransTaskManager";
	private static List transingTasks = new ArrayList();
	private static List unTransTasks = new ArrayList();
	public static List completedTasks = new ArrayList();
	private Handler handler;
	private TaskListener listener = null;
	private UpdateDBThread updateThread = new UpdateDBThread(this, "UpdateDBThread");

	/**
	 * Posts to the database thread; a null object becomes an empty message, which every
	 * handleMessage branch ignores through its null check.
	 */
	private void sendMessage(int what, Object tmpFile) {
		if (tmpFile != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = tmpFile;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(what);
		}
	}

	public static TransTaskManager getInstance() {
		Logger.log(TAG, "TransTaskManager getInstance");
		if (instance == null)
			instance = new TransTaskManager();
		return instance;
	}

	/**
	 * start must come first: getLooper returns null for a thread that has not started, and once
	 * started it waits until the looper exists.
	 */
	private TransTaskManager() {
		updateThread.start();
		handler = new Handler(updateThread.getLooper(), updateThread);
	}

	/**
	 * Turns each child of dir into a pending type 1 or type 0 item saved under dir's parent id.
	 * Its local parent path is dir's own parent path plus the child name, or dir's name plus the
	 * child name when dir has none: dir photos with no parent path and child a.jpg gives
	 * photos/a.jpg. Folders are then moved to the end of list.
	 */
	private void collectSubFiles(JDFile dir, File childFiles[], List list) {

		long saveFolderId = dir.getParentId();
		List folders = new ArrayList();
		for (int i = 0; i < childFiles.length; i++) {
			JDFile tmpFile = JDFile.fromLocalFile(childFiles[i].getPath(), saveFolderId);
			tmpFile.setOperateType(4);
			tmpFile.setFinished(2);
			if (childFiles[i].isDirectory()) {
				tmpFile.setType(1);
				folders.add(tmpFile);
			} else {
				tmpFile.setType(0);
			}
			String localPath = TextUtils.isEmpty(dir.getLocalParentPath()) ? (dir.getFileName() + "/" + childFiles[i].getName()) : (dir.getLocalParentPath() + "/" + childFiles[i].getName());
			tmpFile.setLocalParentPath(localPath);
			list.add(tmpFile);
		}
		moveToEnd(folders, list);
	}

	/**
	 * Mode 0 picks items with trans state 3 and any other mode picks type 1 items; either way the
	 * picked items are moved to the end of unTransTasks, whatever list was scanned.
	 */
	private void moveByStatus(List fs, int mode) {
		if (fs == null)
			return;
		List temp = new ArrayList();
		for (int i = 0; i < fs.size(); i++) {
			JDFile f = (JDFile) fs.get(i);
			if (mode == 0) {
				if (f != null && f.getTransState() == 3) {
					temp.add(f);
				}
			} else {
				if (f != null && f.getType() == 1) {
					temp.add(f);
				}
			}
		}
		moveToEnd(temp, unTransTasks);
	}

	/**
	 * Moves each item of fs that is in dst to the end of dst, keeping fs order among them; items
	 * missing from dst are not added.
	 */
	private void moveToEnd(List fs, List dst) {
		if (fs == null || dst == null) {
			return;
		}
		for (int i = 0; i < fs.size(); i++) {
			JDFile file = (JDFile) fs.get(i);
			if (file != null && dst.remove(file)) {
				dst.add(file);
			}
		}
	}

	/**
	 * Drops type 0 items whose local file already exists with the expected length, stepping i back
	 * after each removal so the next item is not skipped. For example, in [a, b] with a done, a is
	 * removed and i becomes -1 and then 0, so b is checked next. The rest get operate type 3 and
	 * finished flag 2, and folders go last.
	 */
	private void checkLocalFiles(List list, JDFile save_dir) {
		Logger.log(TAG, "checkLocalFile save_dir = " + save_dir.getFileName());
		if (list == null || list.isEmpty()) {
			return;
		}
		Logger.log(TAG, "checkLocalFile list size = " + list.size());
		List checkDirs = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			JDFile tmpFile = (JDFile) list.get(i);
			if (tmpFile != null && tmpFile.getType() == 0) {
				File localFile = tmpFile.getLocalFile();
				Logger.log(TAG, " jdfile local path = " + localFile.getAbsolutePath());
				if (localFile != null && localFile.exists() && tmpFile.getFileLength() != null && localFile.length() == (tmpFile.getFileLength())) {
					Logger.log(TAG, "remove file = " + localFile.getName());
					list.remove(i);
					i--;
					continue;
				}
			}

			if (tmpFile != null) {
				tmpFile.setOperateType(3);
				tmpFile.setFinished(2);
			}

			if (tmpFile != null && tmpFile.getType() == 1) {
				checkDirs.add(tmpFile);
			}
		}
		moveToEnd(checkDirs, list);
	}

	/**
	 * An item already queued is skipped unless the queued copy has trans state 3; in that case the
	 * copy is removed and the item is re-added at the end with fresh fields.
	 */
	private void batchAddItems(List fs) {
		Logger.log(TAG, "batchAddItem size = " + fs.size());
		for (int i = 0; i < fs.size(); i++) {
			JDFile jdfile = (JDFile) fs.get(i);
			if (unTransTasks.contains(jdfile)) {
				int index = unTransTasks.indexOf(jdfile);
				JDFile temp = (JDFile) unTransTasks.get(index);
				if (temp.getTransState() == 3) {
					unTransTasks.remove(jdfile);
				} else {
					continue;
				}
			}
			if (TextUtils.isEmpty(jdfile.getLocalFilePath())) {
				jdfile.setOperateType(3);
				jdfile.setUpload(false);
			} else {
				jdfile.setOperateType(4);
			}
			jdfile.setSavedTime(System.currentTimeMillis());
			jdfile.setFinished(2);
			unTransTasks.add(jdfile);
		}
	}

	/**
	 * Runs on the database thread for MSG_ADD_TASK_ITEMS, so it sets the fields itself before
	 * saving; items already in completedTasks are not written.
	 */
	void batchUpdateItems(List fs) {
		for (int i = 0; i < fs.size(); i++) {
			JDFile jdfile = (JDFile) fs.get(i);
			if (completedTasks.contains(jdfile)) {
				Logger.log(TAG, "batchUpdate item complete = " + jdfile.getFileName());
				continue;
			}
			jdfile.setSavedTime(System.currentTimeMillis());
			if (TextUtils.isEmpty(jdfile.getLocalFilePath())) {
				jdfile.setOperateType(3);
			} else {
				jdfile.setOperateType(4);
			}
			jdfile.setFinished(2);
			TaskDao.saveOrUpdate(jdfile);
		}
	}

	/**
	 * Inserts at 0, or at 1 when the head item has trans state 0 so that item stays first, then
	 * reorders folders and errored items. The new items also go to the front of transingTasks so
	 * they are taken next.
	 */
	private void insertList(List list) {
		sendMessage(MSG_ADD_TASK_ITEMS, list);
		Logger.log(TAG, "insertList save sub list file = " + list.size());
		unTransTasks.addAll(checkInsertPosition(), list);
		moveByStatus(unTransTasks, 1);
		moveByStatus(unTransTasks, 0);
		transingTasks.addAll(0, list);
	}

	final void saveItemToDb(JDFile tmpFile) {
		TaskDao.saveOrUpdate(tmpFile);
	}

	/**
	 * Appends the item after removing an earlier entry, so a failed item is retried after the
	 * others.
	 */
	private void moveErrorToLast(JDFile tmpFile) {
		Logger.log(TAG, "moveErrorToLast file name = " + (tmpFile == null ? "null" : tmpFile.getFileName()));
		if (tmpFile != null) {
			if (unTransTasks.remove(tmpFile)) {
				Logger.log(TAG, "unTransList.remove(file) = true");
			}
			unTransTasks.add(tmpFile);
			Logger.log(TAG, "moveErrorToLast success");
		}
	}

	public static void clearAll() {
		transingTasks.clear();
		unTransTasks.clear();
		completedTasks.clear();
	}

	private int checkInsertPosition() {
		int index = 0;
		if (unTransTasks != null && !unTransTasks.isEmpty()) {
			JDFile f = (JDFile) unTransTasks.get(0);
			if (f.getTransState() == 0) {
				index = 1;
			}
		}
		Logger.log(TAG, "checkInsertPosition index = " + index);
		return index;
	}

	public List getTasksByStatus(int mode) {
		List list = new ArrayList();
		if (unTransTasks != null && !unTransTasks.isEmpty()) {
			for (int i = 0; i < unTransTasks.size(); i++) {
				JDFile file = (JDFile) unTransTasks.get(i);
				if (file != null && file.getOperateType() == mode) {
					list.add(file);
				}
			}
		}
		Logger.log(TAG, "getDownLoadTasks downList size = " + list.size());
		return list;
	}

	public void addTopItem(JDFile item) {
		Logger.log(TAG, "===add top file = " + item.getFileName());
		transingTasks.add(0, item);
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads saved items when nothing is pending, then rebuilds transingTasks from unTransTasks.
	 * With pause-all set and a null list, the run queue is left empty; an empty non-null list
	 * still fills it.
	 */
	public void addTasks(List list) {
		Logger.log(TAG, "addTranTaskList");
		if (unTransTasks != null && unTransTasks.isEmpty()) {
			loadUnCompleteFromDb();
		}

		transingTasks.clear();
		if (list == null || list.isEmpty()) {
		} else {
			Logger.log(TAG, "addTranTaskList size = " + list.size());
			sendMessage(MSG_ADD_TASK_ITEMS, list);
			batchAddItems(list);
		}
		// Folders first, then errored items, so errored items end up last.
		moveByStatus(unTransTasks, 1);
		moveByStatus(unTransTasks, 0);
		if (isPauseAll() && list == null) {
		} else {
			transingTasks.addAll(unTransTasks);
		}
		Logger.log(TAG, "unTransList size = " + unTransTasks.size());
	}

	/**
	 * Replaces a directory item by the given children: its row is deleted on the database thread,
	 * it leaves unTransTasks, and children whose files are already complete are skipped before
	 * insertion.
	 */
	public synchronized void addItemsToDir(List list, JDFile dir) {
		Logger.log(TAG, "addSubFileOrDir dir = " + dir);
		sendMessage(MSG_DELETE_DIR, dir);
		Logger.log(TAG, "addSubFileOrDir delete dir = " + dir.getFileName());
		deleteTransingItem(dir);
		if (list != null && !list.isEmpty()) {
			checkLocalFiles(list, dir);
			insertList(list);
		}
		if (listener != null) {
			listener.onTasksChanged();
		}
	}

	public void setPauseAll(boolean flag) {
		// commit writes synchronously, so isPauseAll sees the new value at once.
		BaseActivity.getPrefs().edit().putBoolean("pause_all_task", flag).commit();
	}

	public List getTransingTasks() {
		return transingTasks;
	}

	/**
	 * Returns the live completedTasks list, not a copy.
	 */
	public List removeCompleted(List items) {
		for (int i = 0; i < items.size(); i++) {
			completedTasks.remove(items.get(i));
		}
		return completedTasks;
	}

	public synchronized void deleteTransingItem(JDFile item) {
		Logger.log(TAG, "deleTransingItem = " + item.getFileName());
		unTransTasks.remove(item);
	}

	public int getTransingCount() {
		if (transingTasks == null) {
			return 0;
		}
		return transingTasks.size();
	}

	public synchronized void resetItem(JDFile file) {
		file.setTransState(0);
		if (TextUtils.isEmpty(file.getLocalFilePath())) {
			file.setOperateType(3);
		} else {
			file.setOperateType(4);
		}
		file.setFinished(2);
	}

	public synchronized void removeFromDb(List selectedItems) {
		if (selectedItems == null || selectedItems.isEmpty()) {
			return;
		}
		for (int i = 0; i < selectedItems.size(); i++) {
			JDFile remove = (JDFile) selectedItems.get(i);
			BaseActivity.getTransmissionService().deleteTransmission(remove);
		}
	}

	public int getCompletedCount() {
		if (completedTasks == null) {
			return 0;
		}
		return completedTasks.size();
	}

	/**
	 * Marks the item failed with trans state 3, moves it to the end of unTransTasks and saves it.
	 */
	public synchronized void onError(JDFile tmpFile) {
		Logger.log(TAG, "onError file = " + tmpFile.getFileName());
		tmpFile.setTransState(3);
		if (TextUtils.isEmpty(tmpFile.getLocalFilePath())) {
			tmpFile.setOperateType(3);
		} else {
			tmpFile.setOperateType(4);
		}
		tmpFile.setFinished(2);
		moveErrorToLast(tmpFile);
		sendMessage(MSG_UPDATE_TASK, tmpFile);
	}

	public List getUnTransTasks() {
		if (unTransTasks != null && unTransTasks.isEmpty()) {
			loadUnCompleteFromDb();
		}
		return unTransTasks;
	}

	/**
	 * Pinned items get trans state -1, others 1, before the item is saved.
	 */
	public synchronized void onPause3(JDFile tmpFile) {
		Logger.log(TAG, "onPause file = " + tmpFile);
		if (tmpFile.isPinned()) {
			tmpFile.setTransState(-1);
		} else {
			tmpFile.setTransState(1);
		}
		if (TextUtils.isEmpty(tmpFile.getLocalFilePath())) {
			Logger.log(TAG, "onPause() " + tmpFile.getFileName());
			tmpFile.setOperateType(3);
		} else {
			Logger.log(TAG, "onPause() " + tmpFile.getFileName());
			tmpFile.setOperateType(4);
		}
		tmpFile.setFinished(2);
		sendMessage(MSG_UPDATE_TASK, tmpFile);
	}

	/**
	 * Replaces the pending list with the database's unfinished items and empties transingTasks, so
	 * the run queue has to be rebuilt afterward.
	 */
	public List loadUnCompleteFromDb() {
		List items = null;
		items = TaskDao.getUnCompleteFiles();
		Logger.log(TAG, "getUnCompleteTasksFromDB() saved size=" + items.size());
		unTransTasks.clear();
		transingTasks.clear();
		if (items != null && items.size() > 0) {
			unTransTasks.addAll(items);
		}
		return unTransTasks;
	}

	/**
	 * Only unTransTasks loses the item here, not transingTasks; items with a local path get their
	 * uploaded length set to the full length.
	 */
	public synchronized void onCompleted(JDFile file) {
		completedTasks.add(file);
		if (TextUtils.isEmpty(file.getLocalFilePath())) {
			file.setOperateType(3);
		} else {
			file.setUploadedLength(file.getFileLength());
			file.setOperateType(4);
		}
		file.setFinished(1);
		sendMessage(MSG_UPDATE_TASK, file);
		deleteTransingItem(file);
		Logger.log(TAG, "onCompleted ==> file = " + file.getFileName());
		Logger.log(TAG, "transing = " + transingTasks.size() + ",unTrans = " + unTransTasks.size());
	}

	public void clearTransingData() {
		Logger.log(TAG, "clearTransingData");
		if (transingTasks == null) {
			transingTasks = new ArrayList();
		} else if (!transingTasks.isEmpty()) {
			transingTasks.clear();
		}
	}

	/**
	 * Puts the item at the front of the run queue after removing an earlier entry of it.
	 */
	public synchronized void startTransmission2(JDFile file) {
		if (transingTasks.contains(file)) {
			Logger.log(TAG, "startTransmission() contains");
			transingTasks.remove(file);
		}
		file.setTransState(-1);
		transingTasks.add(0, file);
	}

	public int getUnCompleteSize() {
		if (unTransTasks == null || unTransTasks.isEmpty()) {
			return 0;
		}
		Logger.log(TAG, "getUnComleteSize = " + unTransTasks.size());
		return unTransTasks.size();
	}

	/**
	 * Returns true without changes when the local file is not a directory, and false when it has
	 * no children (after its row and entry are removed). Returns true after its children are
	 * queued in its place.
	 */
	public synchronized boolean addDirectoryItems(JDFile file) {
		Logger.log(TAG, "addSubFileOrDir file =" + file.getFileName());
		File downFolder = file.getExistingLocalFile();
		List sub_list = new ArrayList();

		if (!downFolder.isDirectory()) {
			return true;
		}

		sendMessage(MSG_DELETE_DIR, file);
		deleteTransingItem(file);
		File[] childFiles = downFolder.listFiles();
		if (childFiles == null || childFiles.length <= 0) {
			Logger.log(TAG, "addSubFileOrDir,dir is empty!");
			if (listener != null) {
				listener.onTasksChanged();
			}
			return false;
		} else {
			collectSubFiles(file, childFiles, sub_list);
		}
		sendMessage(MSG_ADD_TASK_ITEMS, sub_list);
		Logger.log(TAG, "batch insert down sub file size = " + sub_list);
		insertList(sub_list);
		if (listener != null) {
			listener.onTasksChanged();
		}

		return true;
	}

	/**
	 * Leaves completedTasks in memory and resets the pause-all flag.
	 */
	public void clearAllData() {
		if (transingTasks != null)
			transingTasks.clear();
		if (unTransTasks != null)
			unTransTasks.clear();
		setPauseAll(false);
		TaskDao.deleteCompletedUploads();
	}

	/**
	 * Sets every pending item to trans state -1 and queues all of them in their current order.
	 */
	public void resumeAll() {
		clearTransingData();
		for (int i = 0; i < unTransTasks.size(); i++) {
			((JDFile) unTransTasks.get(i)).setTransState(-1);
		}
		transingTasks.addAll(unTransTasks);
		Logger.log(TAG, "unTransList size = " + unTransTasks.size());
	}

	/**
	 * Takes the head of the run queue; when the queue is empty, asks the transmission service to
	 * restore pending work and returns null.
	 */
	public synchronized JDFile getNextTransingItem() {
		JDFile tmpFile = null;
		if (transingTasks.isEmpty()) {
			BaseActivity.getTransmissionService().restorePendingSync();
		} else {
			tmpFile = (JDFile) transingTasks.remove(0);
			Logger.log(TAG, "getNextTransingItem file success,tmpFile = " + tmpFile.getFileName());
		}
		return tmpFile;
	}

	public void saveAllUnTransData() {
		Logger.log(TAG, "saveAllunTransData");
		if (unTransTasks == null || unTransTasks.isEmpty()) {
		} else {
			Logger.log(TAG, "saveAllTransData unTransList size = " + unTransTasks.size());
			for (int i = 0; i < unTransTasks.size(); i++) {
				TaskDao.saveOrUpdate((JDFile) unTransTasks.get(i));
			}
		}
	}

	/**
	 * These codes must equal UpdateDBThread's constants of the same names, since its switch reads
	 * them.
	 */
	private static final int MSG_ADD_TASK_ITEMS = 0;
	private static final int MSG_UPDATE_TASK = 1;
	private static final int MSG_DELETE_DIR = 2;

	public List getCompletedTasks() {
		return completedTasks;
	}

	/**
	 * Replaces the list object, so lists obtained earlier from getCompletedTasks or
	 * removeCompleted no longer follow it.
	 */
	public List loadCompletedFromDb() {
		completedTasks = TaskDao.getFinishedFiles();
		return completedTasks;
	}

	public boolean isPauseAll() {
		return BaseActivity.getPrefs().getBoolean("pause_all_task", false);
	}
	
	/**
	 * Filters unTransTasks by operate type 3; getFinishedTasks uses 4.
	 */
	public List getWaitingTasks() {
		return this.getTasksByStatus(3);
	}
	
	public List getFinishedTasks() {
		return this.getTasksByStatus(4);
	}
}
