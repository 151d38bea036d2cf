package com.weltetia.cloud.jbox.activity;

/**
 * 传输状态
 *
 */
enum TransferState {
	/**
	 * The tab shown on the transfer screen; TransferProgressUpdater picks its title from this
	 * value.
	 */
	TRANSMISSION,//传输中
	COMPLETE,//已完成
}
