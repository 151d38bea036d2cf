/*
 * Holds the file being transferred and a numeric status that subclasses read and set.
 */
package com.weltetia.cloud.jbox.http.upload;

import com.weltetia.cloud.jbox.cache.JDFile;

abstract public class UploadTask {
	protected JDFile currentFile;

	/**
	 * 任务当前状态: 1 初始状态, 2/5 中止传输, 3 传输中, 4 传输完成
	 */
	protected int status = 1;

	public void clear() {
		currentFile = null;
	}
}
