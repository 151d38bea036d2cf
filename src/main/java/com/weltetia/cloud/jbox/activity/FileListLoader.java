/*
 * Builds the file list for the upload picker off the UI thread: the writable storage directories
 * at top level, otherwise the readable and writable entries of one directory. Paths go into the
 * activity's loadedFiles and are sorted without regard to case. They are then sent as File objects
 * in a message with what 0 to the activity's handler.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Message;

import com.weltetia.cloud.jbox.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FileListLoader implements Runnable {

	final UploadFromAllActivity activity;
	private final String path;
	FileListLoader(UploadFromAllActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}
	
	@Override
	public void run() {
        List<Object> msgArray = new ArrayList<Object>();
        File rootFile = null;
		// At root the path argument is not used.
		if (activity.atRoot) {
			List<File> writeAbleDirs = FileUtils.listWritableDirs();
			
		    for (File dir : writeAbleDirs) {
		    	activity.loadedFiles.add(dir.getAbsolutePath());
		    }
		} else {
			rootFile = new File(path);
			// A path that is not a directory adds nothing, yet a message is still sent.
			if (rootFile.isDirectory()) {
				File[] files = rootFile.listFiles();
				
				// listFiles() returns null when the directory cannot be read
				if (files != null) {
					for (File sub : files) {
						if (sub.canRead() && sub.canWrite()) {
							activity.loadedFiles.add(sub.getAbsolutePath());
						}
					}
				}
				
			}
		}
		
		// loadedFiles is sorted and sent as a whole, including any paths it already held before
		// this run.
		Collections.sort(activity.loadedFiles, new IgnoreCaseComparator(activity));
		for (String name : (List<String>) activity.loadedFiles) {
			msgArray.add(new File(name));
		}
		
        Message msg = new Message();
        msg.what = 0;
        msg.obj = msgArray;
        activity.handler.sendMessage(msg);
	}

}
