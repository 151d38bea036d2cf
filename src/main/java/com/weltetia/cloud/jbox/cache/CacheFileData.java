/*
 * Holds the cached child-file list of one parent key, plus the version number and refresh flag
 * that CacheManager stores apart from the files.
 */
package com.weltetia.cloud.jbox.cache;

import java.util.ArrayList;

public class CacheFileData {

	private ArrayList files;
	private boolean needRefresh;
	/**
	 * Kept with needRefresh in preferences as "version=needRefresh", for example "3=false".
	 */
	private int version;

	public ArrayList getFiles() {
		return files;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setFiles(ArrayList files) {
		this.files = files;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public int getVersion() {
		return version;
	}
}
