/*
 * Mutable holder for one transfer task: id, local path, display name, status, pause flag and
 * progress. It has plain accessors and no validation. Status starts at -1 and can be set but not
 * read back here.
 */
package com.weltetia.cloud.jbox.cache;

public class TransferTask {
	private long taskId;
	
	private String path;
	
	private int status = -1;
	
	private String name;
	
	private boolean paused;
	
	private int progress;
	
	public long getTaskId() {
		return taskId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public String getName() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getPath() {
		return path;
	}
	
	public int getProgress() {
		return progress;
	}

	public boolean isPaused() {
		return paused;
	}

}
