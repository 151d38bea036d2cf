/*
 * Backs a list of transfer tasks by binding each JDFile to a recycled row holder and drawing its
 * state, progress bar and percent. Transfer callbacks from TaskListener and TransferListener
 * become messages or Runnables on TransmissionHandler, which redraws, reloads, removes or reorders
 * tasks on its own thread. Row buttons are tagged with their position, and the listeners parse it
 * back. ItemClickListener also records clickedPosition and clickedName for DeleteConfirmListener.
 * Select mode swaps each row's flag for a checkbox backed by selectedTasks. holderMap keeps the
 * holder last bound at each position so callbacks can redraw a single row.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.database.TaskDao;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.TransferListener;
import com.weltetia.cloud.jbox.http.task.TaskListener;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.ImageUtil;
import com.weltetia.cloud.jbox.util.ScreenUtil;
import com.weltetia.cloud.jbox.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransmissionAdapter extends BaseAdapter implements
			TaskListener,
			TransferListener,
			Comparator {

	/**
	 * Holds the extension of the row bound most recently. It is read only inside fillView, right
	 * after it is set.
	 */
	private String fileExtension;
	/**
	 * While this is true, fillView shows checkboxes instead of transfer flags, and doItemClick
	 * toggles the row's checkbox.
	 */
	private boolean selectMode;

	/**
	 * Leaving select mode empties selectedTasks, while entering it keeps any earlier selection.
	 * Rows are not redrawn here.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		if (!selectMode) {
			clearSelection();
		}
	}


	/**
	 * The Handler field initializer binds to the Looper of the thread running this constructor, so
	 * the adapter has to be built on a Looper thread such as the UI thread.
	 */
	public TransmissionAdapter(BaseActivity activity) {
		this.activity = activity;
		holderMap = new HashMap();
	}

	/**
	 * This list is package-visible so the listeners and TransmissionHandler read and edit it
	 * directly. setTasks refills this same list object instead of replacing it.
	 */
	List tasks = new ArrayList();
	/**
	 * Holds task objects checked with contains, so selection follows equals, not row position.
	 */
	ArrayList selectedTasks = new ArrayList();
	private final String[] imageExtensions = { "jpg", "jpeg", "bmp", "png", "gif" };
	/**
	 * Points to the menu layout of the row whose action menu was opened last; doItemClick sets it,
	 * and closeMenu only hides it.
	 */
	private RelativeLayout openedMenu;
	private int openedPosition = -1;
	/**
	 * Set by ItemClickListener before the priority dialog. DeleteConfirmListener checks both this
	 * and clickedName, so it acts only if the same task still sits at that position.
	 */
	int clickedPosition = -1;
	String clickedName = "";
	/**
	 * Holds the last position found by onPause. getStartedPosition reports 0 until one is set.
	 */
	private int startedPosition = -1;
	/**
	 * onProgress and onPause lock on this object. It is separate from the adapter's own monitor,
	 * which the synchronized methods use.
	 */
	private Object lock = new Object();
	private Handler handler = new TransmissionHandler(this);
	private View.OnClickListener itemClickListener = new ItemClickListener(this);
	DialogInterface.OnClickListener dialogConfirmListener = new DeleteConfirmListener(this);
	private View.OnClickListener menuClickListener = new TransmissionMenuListener(this);
	BaseActivity activity;
	OnSelectionChangeListener listener;
	/**
	 * map<key, value> ==> map<pos, item>
	 * */
	private Map holderMap;

	@Override
	public int getCount() {
		return tasks == null ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int position) {
		// Delegates to getTask. A position past the end yields the last task, and an empty list
		// yields null.
		return getTask(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.fillView(position, convertView, parent);
	}

	/**
	 * Sets grey "downloading" text when the task has no local path and "uploading" text otherwise.
	 * It returns the bytes done over the file length as a truncated percent; for example, 512 of
	 * 2048 downloaded gives 25. A zero length makes the float division infinite or NaN, which the
	 * int cast turns into Integer.MAX_VALUE or 0.
	 */
	private int updateStateAndGetProgress(JDFile task,
			TransmissionTaskHolder item, int type) {
		int progressFirst = 0;
		item.state.setTextColor(Color.parseColor("#CCCCCC"));
		if(TextUtils.isEmpty(task.getLocalFilePath())){
			item.state.setText(activity.getString(R.string.downloading));
			progressFirst = (int) (((float) task.getDownloadedLength() / task
					.getFileLength()) * 100);

		}else{
			item.state.setText(activity.getString(R.string.uploading));
			progressFirst = (int) (((float) task.getUploadedLength() / task
						.getFileLength()) * 100);
		}
		return progressFirst;
	}

	/**
	 * Reads back the Integer tags that fillView puts on row views. A null tag throws inside the
	 * try, and non-numeric text fails to parse; both give -1.
	 */
	int parsePosition(Object s) {
		try {
			return Integer.parseInt(s.toString());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * An empty or null local path means download (0) and anything else means upload (1).
	 * updateProgress and ItemRefreshTask build on these codes.
	 */
	private int getTransferType(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			// download
			return 0;
		}
		// upload
		return 1;
	}

	/**
	 * On first use this inflates the row and caches a holder in the view's tag; a recycled view
	 * reuses the holder it already carries. It then wires either the checkbox or the flag and menu
	 * buttons, sets the name and icon, draws progress, and stores the holder in holderMap under
	 * this position.
	 */
	private View fillView(int position, View convertView,
			ViewGroup parent) {
		TransmissionTaskHolder item;
		if (convertView == null) {
			item = new TransmissionTaskHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.transmission_item, null);

			item.icon = (ImageView) convertView
					.findViewById(R.id.transmission_item_icon);
			item.name = (TextView) convertView
					.findViewById(R.id.transmission_item_name);
			item.state = (TextView) convertView
					.findViewById(R.id.transmission_item_state);
			item.length = (TextView) convertView
					.findViewById(R.id.transmission_item_length);
			item.flag = (ImageView) convertView
					.findViewById(R.id.transmission_item_flag);

			item.progress = (RelativeLayout) convertView
					.findViewById(R.id.transmission_item_progress);
			item.percent = (TextView) convertView
					.findViewById(R.id.transmission_item_textview);
			item.downloadBar = (ProgressBar) convertView
					.findViewById(R.id.transmission_item_seekbar_download);
			item.uploadBar = (ProgressBar) convertView
					.findViewById(R.id.transmission_item_seekbar_upload);
			item.errorBar = (ProgressBar) convertView
					.findViewById(R.id.transmission_item_seekbar_error);

			item.menu = (RelativeLayout) convertView
					.findViewById(R.id.transmission_item_menu);
			item.menuOperation = (TextView) convertView
					.findViewById(R.id.transmission_menu_operation);
			item.menuDelete = (TextView) convertView
					.findViewById(R.id.transmission_menu_delete);

			item.checkBox = (CheckBox) convertView
					.findViewById(R.id.file_list_item_check_box);

			convertView.setTag(item);
		} else {
			item = (TransmissionTaskHolder) convertView.getTag();
		}

		// A new ItemCheckListener is made on every bind, so the checkbox acts on the task this
		// recycled row now shows.
		if (selectMode) {
			// 只在非选择模式下，显示传输按钮，
			item.flag.setVisibility(View.INVISIBLE);
			item.checkBox.setVisibility(View.VISIBLE);
	    	final JDFile task = getTask(position);

			if (selectedTasks.contains(task)) {
				item.checkBox.setChecked(true);
			} else {
				item.checkBox.setChecked(false);
			}
			item.checkBox.setOnClickListener(new ItemCheckListener(this, task));

		} else {
			item.checkBox.setVisibility(View.GONE);
			item.flag.setVisibility(View.VISIBLE);
			// The listeners are shared across rows; the position tag tells them which row was
			// touched.
			item.flag.setOnClickListener(itemClickListener);
			item.flag.setTag(position);

			item.menu.setTag(position);

			item.menuOperation.setOnClickListener(menuClickListener);
			item.menuOperation.setTag(position);

			item.menuDelete.setText(activity.getString(R.string.delete));
			item.menuDelete.setOnClickListener(menuClickListener);
			item.menuDelete.setTag(position);
		}

    	JDFile task = getTask(position);
		// Records which task this holder now shows. updateProgress, including runs posted later by
		// callbacks, skips a holder whose tag no longer matches.
		item.progress.setTag(task.getFileId());

		String fileName = task.getFileName();
		// Takes the text after the last dot. With no dot, lastIndexOf returns -1, so the whole
		// name is used. For "photo.JPG" this gives "JPG", which isImageFile accepts because it
		// ignores case.
		fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
		item.name.setText(fileName);

		// A recycled view can carry a menu that was opened for another row. So when this holder's
		// menu is visible but this row is not openedPosition, the tracked openedMenu is hidden.
		if (item.menu.getVisibility() == View.VISIBLE) {
			if (position != openedPosition) {
				openedMenu.setVisibility(View.GONE);
			}
		}

		// Image files try the in-memory thumbnail first, then decode the cached file under the
		// same key at the icon's current size, then fall back to a generic image. Other files use
		// the task's own icon.
		if (isImageFile(fileExtension)) {
			String key = "file_" + task.getFileId();
			Bitmap bitmap = ThumbnailCache.getInstance().get(key);
			if (bitmap != null && !bitmap.isRecycled()) {
				item.icon.setImageBitmap(bitmap);
			} else {
				bitmap = ImageUtil.decodeBitmapFromFile(
						FileUtils.getImageCachePath(key), item.icon.getWidth(),
						item.icon.getHeight());
				if (bitmap != null) {
					item.icon.setImageBitmap(bitmap);
				} else {
					item.icon.setImageResource(R.drawable.image);
				}
			}
		} else {
			item.icon.setImageResource(task.getIcon());
		}

		updateProgress(task, item);
		// Several positions can map to the same recycled holder, which is why updateProgress
		// checks the progress tag.
		holderMap.put(position, item);

		return convertView;
	}

	/**
	 * Redraws the state text, flag background and at most one of three progress bars, but only
	 * while the holder is still bound to this task. State 0 is ready, 1 paused, 3 failed and -1
	 * waiting. Any other state leaves progress at 0 and the flag background unchanged. Directories
	 * (type 1) hide percent and progress, and the bars and percent text are set only for type 0.
	 */
	void updateProgress(JDFile task, TransmissionTaskHolder item) {
		int progress = 0;
		// 通过item的tag标识来重用进度条
		int progressFirst = 0;
		int currentDrawableId = -1;
		if (task.getFileId() == item.progress.getTag()) {
			int transferType = getTransferType(task.getLocalFilePath());
			int state = task.getTransState();
			if (task.getType() != 1) {
				item.percent.setVisibility(View.VISIBLE);
				item.progress.setVisibility(View.VISIBLE);
			} else {
				item.percent.setVisibility(View.GONE);
				item.progress.setVisibility(View.GONE);
			}

			// The length text is filled in but kept hidden.
			item.length.setVisibility(View.GONE);
			item.length.setText(SizeFormatter.formatSize(task.getFileLength()));

			switch (state) {
			case 0:
				// 就绪
				currentDrawableId = R.drawable.transmission_normal_states;
				progressFirst = updateStateAndGetProgress(task, item,
						transferType);
				break;

			case 1:
				// 暂停
				progressFirst = updateStateAndGetProgress(task, item,
						transferType);
				// Replaces the downloading or uploading text set by the helper, while keeping the
				// progress value it returned.
				item.state.setTextColor(Color.parseColor("#CCCCCC"));
				item.state.setText(activity.getString(R.string.pause));
				currentDrawableId = R.drawable.transmission_pause_states;
				break;

			case 3:
				// 错误
				item.state.setText(activity.getString(R.string.faile));
				item.state.setTextColor(Color.RED);
				currentDrawableId = R.drawable.transmission_error_states;
				// Selects the error bar below, whatever the transfer direction.
				transferType = 2;
				if (TextUtils.isEmpty(task.getLocalFilePath())) {
					progressFirst = (int) (((float) task.getDownloadedLength() / task
							.getFileLength()) * 100);
				} else {
					progressFirst = (int) (((float) task.getUploadedLength() / task
							.getFileLength()) * 100);

				}
				break;

			// Waiting tasks show no text and no progress area, and their progress stays 0.
			case -1:
				// 等待priority
				item.state.setText("");
				currentDrawableId = R.drawable.transmission_wait_states;
				item.progress.setVisibility(View.GONE);
				break;

			default:
				break;

			}
			// Clamps any overshoot, including Integer.MAX_VALUE from a zero file length.
			if (progressFirst > 100) {
				progressFirst = 100;
			}
			progress = progressFirst;
			// All bars are hidden first, so a recycled row shows at most the one chosen below.
			item.uploadBar.setVisibility(View.GONE);
			item.downloadBar.setVisibility(View.GONE);
			item.errorBar.setVisibility(View.GONE);

			if (task.getType() == 0) {
				switch (transferType) {
				case 1: {
					item.uploadBar.setProgress(progress);
					item.uploadBar.setVisibility(View.VISIBLE);
					break;
				}
				case 0: {
					item.downloadBar.setProgress(progress);
					item.downloadBar.setVisibility(View.VISIBLE);
					break;
				}
				case 2: {
					item.errorBar.setProgress(progress);
					item.errorBar.setVisibility(View.VISIBLE);
					break;

				}
				}

				item.percent.setText(new StringBuilder().append(progress)
						.append("%").toString());
			}
			// unknown states keep the current flag background
			if (currentDrawableId != -1) {
				item.flag.setBackgroundResource(currentDrawableId);
			}
		}
	}

	private boolean isImageFile(String extension) {
		boolean isImage = false;
		for (String str : imageExtensions) {
			if (str.equalsIgnoreCase(extension)) {
				isImage = true;
				break;
			}
		}
		return isImage;
	}

	/**
	 * Posted to the handler by onPause, so the row is redrawn on the handler's thread with the
	 * holder captured at post time.
	 */
	class ItemUpdateTask implements Runnable {
		JDFile task;
		TransmissionTaskHolder item;

		public ItemUpdateTask(JDFile task, TransmissionTaskHolder holder) {
			this.task = task;
			this.item = holder;
		}

		public void run() {
			updateProgress(task, item);
		}
	}

	/**
	 * Draws a row as failed at 0% without changing any progress bar values.
	 */
	class ItemRefreshTask implements Runnable {
		JDFile file;
		TransmissionTaskHolder item;

		public ItemRefreshTask(JDFile file, TransmissionTaskHolder item) {
			this.file = file;
			this.item = item;
		}

		public void run() {
			refreshProgressBarState(file, item);
		}

		protected void refreshProgressBarState(JDFile file, TransmissionTaskHolder item) {
			if (item != null) {
				item.flag
						.setBackgroundResource(R.drawable.transmission_error_states);
				item.state.setText(activity.getString(R.string.faile));
				item.state.setTextColor(Color.RED);
				// ORing with 2 maps download 0 to 2 and upload 1 to 3, so the default branch is
				// not reached. Bars are only made visible here, never hidden, so any bar already
				// showing stays.
				int type = getTransferType(file.getLocalFilePath()) | 0x0002;
				switch (type) {
				case 2:
					item.uploadBar.setVisibility(View.VISIBLE);
					break;
				case 3:
					item.downloadBar.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				item.percent.setText(new StringBuilder().append(0).append("%")
						.toString());
			}
		}
	}

	/**
	 * Removal is deferred to the handler thread (MSG_REMOVE_QUEUE_ID with the task in obj), which
	 * finds the task's position then.
	 */
	void sendRemoveMessage(JDFile task) {
		Message msg = new Message();
		msg.what = TransmissionHandler.MSG_REMOVE_QUEUE_ID;
		msg.obj = task;
		handler.sendMessage(msg);
	}

	/**
	 * Nulls sort last and directories come before files; otherwise paths compare ignoring case.
	 * For example, a directory "b" sorts before a file "a".
	 */
	public int compareFiles(File file1, File file2) {
		int retval = 0;
		if (file1 == null) {
			retval = 1;
		} else if (file2 == null) {
			retval = -1;
		} else if (file1.isDirectory() && !file2.isDirectory()) {
			retval = -1;
		} else if (file2.isDirectory() && !file1.isDirectory()) {
			retval = 1;
		} else {
			retval = file1.getPath().compareToIgnoreCase(file2.getPath());
		}
		return retval;
	}

	/**
	 * Returns null for an empty list and clamps positions past the end to the last task, so a bind
	 * after the list shrinks still finds a task. Negative positions go straight to get.
	 */
	public JDFile getTask(int position) {
		JDFile task = null;
		if (tasks == null || tasks.isEmpty()) {
			return task;
		}
		int tmpPos = position;
		if (position >= tasks.size()) {
			tmpPos = tasks.size() - 1;
		}
		task = (JDFile) tasks.get(tmpPos);
		return task;
	}

	/**
	 * Refills the existing list rather than swapping the reference, so anyone holding the list
	 * from getTasks sees the new contents. It does not notify the view.
	 */
	public void setTasks(List tasks) {
		if (this.tasks == null) {
			this.tasks = new ArrayList();
		}
		this.tasks.clear();
		this.tasks.addAll(tasks);
	}

	/**
	 * A raw Comparator that expects File arguments; any other type fails the cast.
	 */
	@Override
	public int compare(Object task1, Object task2) {
		return compareFiles((File) task1, (File) task2);
	}

	@Override
	public void onTaskUpdated(JDFile task) {

	}

	@Override
	public void onTasksChanged() {
		Logger.log("TransmissioningAdapter", "onTaskChanged sync data");
		handler.sendEmptyMessage(TransmissionHandler.MSG_REMOVE_ID);
	}

	/**
	 * In select mode, a row tap toggles its checkbox through the holder stored for that position.
	 * Otherwise taps on directories are ignored, and other rows open or close their action menu.
	 */
	public void doItemClick(View view, int position) {
		Logger.log("TransmissioningAdapter", "doItemClick pos=" + position);
		JDFile task;
		TransmissionTaskHolder item = (TransmissionTaskHolder) holderMap
				.get(position);
		if (selectMode) {
			Logger.log("TransmissioningAdapter", "doItemClick");
			item.checkBox.performClick();
		} else {
			task = (JDFile) tasks.get(position);
			if (task.getType() == 1) {
				return;
			}

			// closeMenu hides any visible menu. If it did, and that menu belongs to this position,
			// the tap only closes it; in every other case this row's menu is opened.
			if (!this.closeMenu() || parsePosition(openedMenu.getTag()) != position) {
				if (item == null) {
					return;
				}
				openedMenu = item.menu;
				openedMenu.setVisibility(View.VISIBLE);
				int pos[] = new int[2];
				view.getLocationOnScreen(pos);
				// For example, on a 1920-pixel screen with the row's top at 1500 and 120dp equal
				// to 360 pixels, y is 60. Both values go to restoreScrollPosition along with the
				// position, whether the menu is now visible, and 1.
				int y = ScreenUtil.getScreenHeight() - pos[1] - DpiUtil.dpToPx(120.0F);
				int yy = DpiUtil.getScreenHeight() - DpiUtil.dpToPx(210.0F);
				((TransmissionManagerActivity) activity).restoreScrollPosition(y, position, yy,
						openedMenu.getVisibility() == View.VISIBLE, 1);
				Drawable drawable = null;
				int state = task.getTransState();
				// Converts 25dp to pixels. Both menu icons get this square as their bounds,
				// because setCompoundDrawables does not set bounds itself.
				int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						25, activity.getResources().getDisplayMetrics());
				Rect rect = new Rect(0, 0, w, w);
				// The label names the action a tap will take: pause for 0, retry for 3, start for
				// 1, and priority for -1, whose icon depends on download versus upload. Other
				// states leave the drawable null and keep the old label.
				switch (state) {
				case 0:
					drawable = activity.getResources().getDrawable(
							R.drawable.transmission_menu_normal);
					item.menuOperation.setText(activity.getString(R.string.pause));
					break;
				case 3:
					item.menuOperation.setText(activity.getString(R.string.retry));
					drawable = activity.getResources().getDrawable(
							R.drawable.transmission_menu_retry);
					break;
				case 1:
					item.menuOperation.setText(activity.getString(R.string.start));
					drawable = activity.getResources().getDrawable(
							R.drawable.transmission_menu_pause);
					break;
				case -1:
					item.menuOperation.setText(activity.getString(R.string.priority));
					if (TextUtils.isEmpty(task.getLocalFilePath())) {
					drawable = activity.getResources().getDrawable(
							R.drawable.document_action_menu_saveas);
					} else {
					drawable = activity.getResources().getDrawable(
							R.drawable.transmission_menu_upload);
					}
					break;
				}
				if (drawable != null) {
					drawable.setBounds(rect);
				}

				item.menuOperation.setCompoundDrawables(null,
						drawable, null, null);

				drawable = activity.getResources().getDrawable(
						R.drawable.document_action_menu_remove);
				drawable.setBounds(rect);
				item.menuDelete.setCompoundDrawables(null, drawable, null, null);
				openedPosition = position;
			}
		}
	}

	/**
	 * Returns true only when it actually hid a visible menu; doItemClick relies on this to tell a
	 * closing tap from an opening one.
	 */
	public boolean closeMenu() {
		if (openedMenu != null) {
			if (openedMenu.getVisibility() == View.VISIBLE) {
				openedMenu.setVisibility(View.GONE);
				return true;
			}
		}
		return false;
	}

	/**
	 * Can return null, and callers in these classes check for null before use.
	 */
	public HttpTransmissionService getService() {
		return BaseActivity.getTransmissionService();
	}

	/**
	 * Out-of-range positions, such as -1 from indexOfTask, remove nothing, but the list is still
	 * redrawn. Removal locks on the list itself, not on the adapter.
	 */
	public void removeTask(int position) {
		if (position >= 0 && position < tasks.size()) {
			synchronized (tasks) {
				tasks.remove(position);
			}
		}
		notifyDataSetChanged();
	}

	public List getTasks() {
		return tasks;
	}


	@Override
	public void onPauseChanged(boolean transmitting) {
	}

	/**
	 * Moves the task from its index to the end of the list. A task that is absent or already at
	 * index 0 stays where it is, and the list is redrawn either way.
	 */
	public void moveToTop(JDFile task) {
		if (tasks != null && !tasks.isEmpty()) {
			int idx = tasks.indexOf(task);
			if (idx > 0 && idx < tasks.size()) {
				synchronized (tasks) {
					task = (JDFile) tasks.remove(idx);
					tasks.add(task);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onStart(JDFile task) {
	}

	@Override
	public synchronized void onFinish(JDFile task) {
		handler.sendEmptyMessage(TransmissionHandler.MSG_SET_PAUSE_STATE);
		int index = indexOfTask(task);
		Logger.log("TransmissioningAdapter", "onPause() position="
				+ index);
		if (-1 != index) {
			if (task.isPinned()) {
				((JDFile) tasks.get(index)).setTransState(-1);

			} else {
				((JDFile) tasks.get(index)).setTransState(1);
			}
			refreshData();
		}
	}

	@Override
	public void onProgress(JDFile task) {
		// lock is not the adapter monitor that indexOfTask and the synchronized callbacks take.
		// This block therefore does not exclude onFinish, onError or onCancel.
		synchronized (lock) {
			int position = indexOfTask(task);
			if (-1 == position) {
				Logger.log("TransmissioningAdapter",
						"onCompleted position = -1, file name = " + task.getFileName());
				handler.sendEmptyMessage(TransmissionHandler.MSG_REMOVE_ID);
			}
			sendRemoveMessage(task);
		}
	}

	/**
	 * Only posts MSG_REFRESH_ID; notifyDataSetChanged then runs on the handler's thread.
	 */
	public synchronized void refreshData() {

		Logger.log("TransmissioningAdapter", "refreshData");
		handler.sendEmptyMessage(TransmissionHandler.MSG_REFRESH_ID);
	}

	/**
	 * Matches by equals and holds the adapter monitor, so it waits while onFinish, onError,
	 * onCancel, refreshData or clearTasks run.
	 */
	public synchronized int indexOfTask(JDFile task) {
		return tasks.indexOf(task);
	}

	@Override
	public synchronized void onError(JDFile task, int errorCode, String errorMsg) {
		int pos = indexOfTask(task);
		Logger.log("TransmissioningAdapter", "onError() position="
				+ pos);
		if (-1 == pos) {
			Logger.log("TransmissioningAdapter", "onError position=-1, file name = " + task.getFileName());
		}
		Message msg = new Message();
		msg.obj = task;
		msg.what = TransmissionHandler.MSG_REMOVE_ID;
		handler.sendMessage(msg);
	}

	public void setListener(OnSelectionChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPause(JDFile task) {
		synchronized (lock) {
			int pos = indexOfTask(task);
			if (-1 != pos) {
				startedPosition = pos;
				TransmissionTaskHolder item = (TransmissionTaskHolder) holderMap
						.get(pos);
				if (item != null && item.progress != null) {
					handler.post(new ItemUpdateTask(task, item));
				} else {
					Logger.log("TransmissioningAdapter",
							"onStart() progressItem or progressLayout is null and return!");
				}

			}
		}
	}

	@Override
	public void onCancel(JDFile task) {
		synchronized (this) {
			int pos = indexOfTask(task);
			if (-1 != pos) {
				TransmissionTaskHolder item = (TransmissionTaskHolder) holderMap
						.get(pos);
				if (item != null) {
					handler.post(new com.weltetia.cloud.jbox.adapter.ItemRefreshTask(this, task, item));
				}

			}
		}
	}

	/**
	 * Deletes all transmissions through the service when one exists, removes completed uploads
	 * from TaskDao, empties the list, and queues a redraw.
	 */
	public synchronized void clearTasks() {
		if (getService() != null) {
			getService().deleteAllTransmissions3();
		}
		TaskDao.deleteCompletedUploads();
		if (tasks != null) {
			tasks.clear();
		}
		refreshData();
	}

	/**
	 * Passes the current list to the service's retryAllTransmissions3, then queues a redraw.
	 */
	public void saveTasks() {
		if (getService() != null) {
			getService().retryAllTransmissions3(tasks);
		}
		refreshData();
	}

	/**
	 * Calls pauseAllTransmissions2 on the service. Then, for each waiting (-1) or ready (0) task,
	 * it sets state 1, operate type 3 for downloads or 4 for uploads, and finished 2. Other states
	 * are untouched, and the view is not notified here.
	 */
	public void startAll() {
		if (getService() != null) {
			getService().pauseAllTransmissions2();
		}
		if (!tasks.isEmpty()) {
			for (int idx = 0; idx < this.getCount(); idx++) {
				JDFile task = (JDFile) getTask(idx);
				switch (task.getTransState()) {
				case -1:
				case 0:
					task.setTransState(1);
					if (TextUtils.isEmpty(task
							.getLocalFilePath())) {
						// down
						task.setOperateType(3);
					} else {
						task.setOperateType(4);
					}
					task.setFinished(2);
					break;
				}
			}
		}
	}

	public int getStartedPosition() {
		return startedPosition == -1 ? 0 : startedPosition;
	}

	/**
	 * Acts only on the positive button. It removes the task at the captured position from the list
	 * and from TaskDao, then redraws. Positions at or past the count are ignored.
	 */
	class DeleteConfirmListener2 implements
			android.content.DialogInterface.OnClickListener {
		int position;

		DeleteConfirmListener2(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (DialogInterface.BUTTON_POSITIVE == which) {
				if (position < getCount()) {
					JDFile task = (JDFile) tasks.get(position);
					if (tasks != null && !tasks.isEmpty()) {
						tasks.remove(task);
					}
					TaskDao.delete(task);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Shows a delete confirmation whose listener receives the adapter and this row's position.
	 */
	public void confirmDelete(final int position) {
		DialogHelper.showOkDialog(activity, activity.getResources().getString(R.string.is_delete),
				new com.weltetia.cloud.jbox.adapter.DeleteConfirmListener2(this, position));
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Replaces the selection with every task, without redrawing.
	 */
	public void selectAll() {
		if (selectedTasks != null) {
			if (!selectedTasks.isEmpty()) {
				selectedTasks.clear();
			}
			selectedTasks.addAll(tasks);
		}
	}

	public void clearSelection() {
		selectedTasks.clear();
	}

	public List getSelectedTasks() {
		return selectedTasks;
	}

	/**
	 * A selection as large as the list counts as all: the list is cleared and completed uploads
	 * are deleted in one call. Otherwise each selected task is removed from the list and from
	 * TaskDao. Either way, TransTaskManager's removeFromDb gets the selection before it is
	 * cleared, since the same list object is passed.
	 */
	public void deleteSelected() {
		if (selectedTasks.size() == tasks.size()) {
			// all selected
			tasks.clear();
			TaskDao.deleteCompletedUploads();
		} else {
			for (int i = 0; i < selectedTasks.size(); i++) {
				JDFile item = (JDFile) selectedTasks.get(i);
				if (item != null) {
					tasks.remove(item);
					TaskDao.delete(item);
				}
			}
		}
		TransTaskManager.getInstance().removeFromDb(selectedTasks);
		selectedTasks.clear();
		notifyDataSetChanged();

	}
}
