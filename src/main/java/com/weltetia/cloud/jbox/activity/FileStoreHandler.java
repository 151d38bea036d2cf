/*
 * Runs UI updates for the file store screen on the handler's thread, choosing the work by
 * msg.what. Code 0 toggles the transfer icon animation, 1 starts an upgrade check, 3 reloads the
 * current folder, and 4 toggles the empty-list layout. Codes 100, 101 and 102 report an open
 * error, download progress and a finished download, and 5 refreshes the folder named in msg.obj.
 * The cases share the activity's fields, such as currentDir, dirStack, selectedItem, progressBar
 * and downloadDialog.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.MimeUtil;
import com.weltetia.cloud.jbox.util.SizeFormatter;
import com.weltetia.cloud.jbox.util.UpgradeManager;

import java.io.File;

class FileStoreHandler extends Handler {
	final FileStoreAcitivity activity;

	FileStoreHandler(FileStoreAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			int status = msg.arg1;
			// DownloadProgressListener.onPauseChanged posts what 0 with arg1 1 while a transfer runs
			// and 0 otherwise. Here 1 shows the transfer animation and any other value restores the
			// static icon.
			if (status == 1) {
				activity.transButton
						.setImageResource(R.drawable.transmission_animi);
				AnimationDrawable frameAnimation = (AnimationDrawable) activity.transButton
						.getDrawable();
				// The animation is restarted only when it is not already running, so repeated what
				// 0 messages with arg1 1 do not reset it to its first frame.
				if (!frameAnimation.isRunning()) {
					Logger.debug(activity.className, "mSearchButton refresh_trans_animi");
					frameAnimation.stop();
					frameAnimation.start();
				}
			} else {
				// The current drawable may be the static icon, so the cast can throw; that case is
				// ignored and the static icon is set below either way.
				try {
					AnimationDrawable animation = (AnimationDrawable) activity.transButton
							.getDrawable();
					animation.start();
					animation.stop();
				} catch (Exception e) {
				}
				activity.transButton
						.setImageResource(R.drawable.title_trans_button);
			}
			break;
		}
		case 1: {
			// ScanStateListener sets FileStoreAcitivity.firstRun when the check returns 0 or 2.
			UpgradeManager.checkUpgrade(new ScanStateListener(this));
			break;
		}
		case 3: {
			// The top of dirStack is at index 0, and an empty stack reloads the root folder.
			if (activity.dirStack.size() == 0) {
				activity.initFileList(JDFile.createRootFolder().getFileId());
			} else {
				activity.currentDir = (JDFile) activity.dirStack.get(0);
				File file = activity.currentDir.getLocalFile();
				Logger.debug(activity.className, "handle localPath="
						+ file.getAbsolutePath());
				// This is true only when the local copy of the folder exists and is a directory.
				activity.isLocalDirectory = (file.exists() && file
						.isDirectory());
				Logger.debug(activity.className, "handle isDirectoryExsist="
						+ activity.isLocalDirectory);

				activity.initFileList(activity.currentDir.getFileId());
			}
			// Reapplies the adapter's select mode after the reload, so the edit UI matches the
			// adapter state.
			if (activity.adapter.isSelectMode()) {
				activity.enterEditMode();
			} else {
				activity.exitEditMode();
			}
			break;
		}

		case 100: {
			JDFile file = (JDFile) msg.obj;
			String msgStr = file.getFileName()
					+ activity.getString(R.string.error_open_file);
			Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
			if (activity.downloadDialog != null) {
				activity.downloadDialog.dismiss();
			}
			break;
		}

		case 4: {
			if (activity.adapter != null) {
				// When the adapter is null, the empty-list layout is left unchanged.
				if (activity.adapter.getCount() == 0) {
					activity.noFileLayout.setVisibility(View.VISIBLE);
				} else {
					activity.noFileLayout.setVisibility(View.GONE);
				}
			}
			break;
		}

		case 101: {
			JDFile item = (JDFile) msg.obj;
			if (activity.progressBar != null && activity.selectedItem != null) {
				// Ids are compared with longValue() so two different Long objects holding the same
				// id still match. Updates for other files are ignored.
				if (activity.selectedItem.getFileId().longValue() == item
						.getFileId().longValue()) {
					long downedSize = item.getDownloadedLength();
					long fileLength = (long) item.getFileLength();
					// The value is multiplied by 100 in long before dividing, so small fractions
					// do not truncate to zero. For example, 512 of 2048 bytes gives 51200 / 2048 =
					// 25. A zero or negative length gives 0 instead of dividing by zero.
					int progress = fileLength > 0 ? (int) ((100L * downedSize) / fileLength) : 0;
					activity.progressBar.setProgress(progress);
					activity.remainView.setText("正在加载 ("
							+ SizeFormatter.formatSize(downedSize) + "/"
							+ SizeFormatter.formatSize(activity.selectedItem
									.getFileLength().longValue()) + ")");
				}
			}
			break;
		}

		case 102: {

			JDFile item = (JDFile) msg.obj;
			// Only the download the user is waiting on opens a viewer; other finished downloads
			// fall through.
			if (activity.selectedItem != null
					&& activity.selectedItem.getFileId().longValue() == item
							.getFileId().longValue()) {
				// The selection, dialog and progress bar are released before the viewer starts, so
				// later what 101 messages find no progress bar to update.
				activity.selectedItem = null;

				if (activity.downloadDialog != null) {
					activity.downloadDialog.dismiss();
					activity.downloadDialog = null;
				}
				if (activity.progressBar != null) {
					activity.progressBar = null;
				}
				item.setChecked(true);
				activity.adapter.notifyDataSetChanged();

				Intent intent = new Intent();
				// The MIME type comes from the file name, and ACTION_VIEW with a chooser lets the
				// user pick the app that opens the local copy.
				intent.setDataAndType(Uri.fromFile(item.getLocalFile()),
						MimeUtil.getMimeType(item.getFileName()));
				intent.setAction(Intent.ACTION_VIEW);
				activity.startActivity(Intent.createChooser(intent, null));
			}
			break;
		}
		case 5: {
			Long fileId = (Long) msg.obj;
			if (fileId != null) {
				// The refresh runs only if the user is still in that folder when the delayed
				// message arrives.
				if (fileId.equals(activity.currentDir.getFileId())) {
					activity.refreshCurrent();
				}

			}
			break;
		}
		default:
			break;
		}

	}
}
