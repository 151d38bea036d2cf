/*
 * Callbacks that SearchHistoryAdapter and its click handlers use to report whether history exists
 * and which keyword was chosen.
 */
package com.weltetia.cloud.jbox.adapter;

public interface SearchHistoryListener {
	void setHasHistory(boolean flag);
	/**
     * 选中了一个历史搜索关键字
     * @param keyword
     */
    public void onKeywordSelected(String keyword);
}
