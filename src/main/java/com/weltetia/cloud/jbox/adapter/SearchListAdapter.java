/*
 * PagedListAdapter for search results: each loaded page's list array becomes JDFile rows appended
 * to items. Row views are drawn by a FileListAdapter2 that is created once and set up again before
 * every getView.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;

public class SearchListAdapter extends PagedListAdapter {
	private ArrayList items;
	private ListView listView3;
	public FileListAdapter2 dataLoader;

	private LinearLayout footer;

	private BaseActivity activity;

	public SearchListAdapter(BaseActivity activity, ListView listView, String requestUrl, HttpResponse params) {
		super(activity, listView, requestUrl, params);
		items = new ArrayList();
		this.activity = activity;


		this.listView3 = listView;
	}

	/**
	 * Private, so it is a separate method from the base class's addPageParams and does not touch
	 * the request parameters; it only prepares dataLoader with the current rows and this adapter.
	 */
	private void addPageParams() {
		if (dataLoader == null) {
			dataLoader = new FileListAdapter2();
		}
		dataLoader.setup(this.activity, this.items, false, null, footer, this);

	}

	public JDFile getItemAt(int index) {
		return (JDFile) items.get(index);
	}

	@Override
	public void onPageChanged(int currentPageNum, String newTitle) {
	}

	@Override
	public ArrayList getItems() {
		return items;
	}

	@Override
	public void onDataLoaded(HttpResponse response) {
		// 解析数据
		JsonArray list = response.getJsonArray("list");
		JDFile newFile;
		if (list != null) {
			Logger.debug("SearchListAdapter", "onLoadNextDataSuccess()");
			for (int i = 0; i < list.length(); i++) {
				newFile = new JDFile(list.getJsonObject(i));
				// Rows accumulate across pages; a file already present by equals is skipped, so
				// overlapping pages add no duplicates.
				if (!items.contains(newFile)) {
					items.add(newFile);
				}
			}
		}
		// 加载后，刷新列表
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null) {
			// -1 is the value the base class scroll checks treat as no row list.
			return -1;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		addPageParams();
		return dataLoader.getListItemView(position, convertView, parent, listView3);
	}
}
