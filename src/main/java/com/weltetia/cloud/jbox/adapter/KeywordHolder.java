/*
 * Holds the keyword TextView of one search-history row so SearchHistoryAdapter.getView can reuse
 * it through the view tag.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.TextView;

/**
 * 历史搜索关键字的holder
 */
public class KeywordHolder {
	TextView keywordView;
	final SearchHistoryAdapter owner;

	public KeywordHolder(SearchHistoryAdapter searchhistoryadapter) {
		owner = searchhistoryadapter;
	}
}
