/*
 * Keeps up to five recent search keywords, stored in the search_history preference as one string
 * with a comma after each keyword. addHistory appends and saves. reload reads the preference back
 * into the list and tells the SearchHistoryListener whether any entries exist. Row clicks and the
 * clear dialog are handled by HistoryItemClickListener and ClearHistoryListener.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.util.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Data Adapter For Search View
 */
public class SearchHistoryAdapter extends BaseAdapter {
	ArrayList history = new ArrayList();
	BaseActivity activity;
	SearchHistoryListener listener;

	public SearchHistoryAdapter(BaseActivity activity, SearchHistoryListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void clearHistory() {
		if (activity != null && !activity.isFinishing()) {
			// Clearing happens only when the user confirms the dialog, and no dialog is shown once
			// the activity is finishing.
			DialogHelper.showOkDialog(activity, activity.getString(R.string.sure_to_clear), new ClearHistoryListener(this));
		}
	}

	public void bindItemClick(View view, final int position) {
		// Called on every bind, so a recycled row gets a listener for its current position.
		view.setOnClickListener(new HistoryItemClickListener(this, position));
	}

	public void addHistory(String keyword) {
		// Matching is on the trimmed text; an exact duplicate returns early, leaving order and the
		// stored preference unchanged.
		keyword = keyword.trim();
		Iterator iter = history.iterator();
		while (iter.hasNext()) {
			String temp = (String) iter.next();
			if (keyword.equals(temp)) {
				return;
			}
		}
		history.add(keyword);
		// Beyond five entries the oldest, at index 0, is dropped.
		if (history.size() > 5) {
			history.remove(0);
		}

		StringBuffer strHistory = new StringBuffer();
		iter = history.iterator();
		while (iter.hasNext()) {
			String temp = (String) iter.next();
			// Each keyword gets a trailing comma, so [a, b] is stored as a,b, with a final comma.
			strHistory.append(temp + ",");
		}

		this.activity.putStringPref("search_history", strHistory.toString());
	}

	public void loadHistory(String keyword) {
		String strHistory = BaseActivity.getPrefs().getString("search_history", "");
		history.clear();
		if (strHistory != null) {
			if (strHistory.length() > 0) {
				// Drops the final trailing comma before splitting, so a,b, becomes a,b and then
				// [a, b]; an empty string skips parsing and leaves the list empty.
				strHistory = strHistory.substring(0, strHistory.length() - 1);
				String[] keywords = strHistory.split(",");
				if (keywords.length > 0) {
					for (int i = 0; i < keywords.length; i++) {
						history.add(keywords[i]);
					}
				}
			}
		}
	}

	/**
	 * The list is notified and the listener told whether any history exists.
	 */
	public void reload(String keyword) {
		loadHistory(keyword);
		if (history.size() > 0) {
			listener.setHasHistory(true);
		} else {
			listener.setHasHistory(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeywordHolder holder;

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.serhistoryitem, null);
			holder = new KeywordHolder(this);
			holder.keywordView = (TextView) convertView.findViewById(R.id.keyword);
			convertView.setTag(holder);
		} else {
			holder = (KeywordHolder) convertView.getTag();
		}

		holder.keywordView.setText((String) history.get(position));
		bindItemClick(convertView, position);

		return convertView;
	}
}
