/*
 * Pages folder entries from a server endpoint into a ListView, keeping only folders that are not
 * in an optional filter and sorting them. ResultUpdater hands each page response to onDataLoaded.
 * That method adds JDFile entries to items, counts every returned entry in loadedCount so the next
 * startNum follows the server's order, and attaches this adapter to the list on the first page. A
 * progress view, if one is set, hides the list until the first response or error. getView inflates
 * a fresh row on each call and checks the hidden radio button of the selected folder.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 目录列表适配器，只显示文件夹
 */
public class DirListAdapter extends PagedListAdapter2 {
	/**
	 * Filtered, sorted JDFile folders shown by the list; getCount, getItemAt and getView all index
	 * into it.
	 */
	private ArrayList items = new ArrayList();
	private BaseActivity hostActivity;
	private View progressView;
	private ArrayList filter;
	/**
	 * Number of entries received across all pages, folders or not; reset() sets it back to 0.
	 */
	private int loadedCount;
	ItemSelectListener selection;
	/**
	 * Folder whose row radio button getView checks, matched with equals; reset() clears it.
	 */
	JDFile selectedItem;
	 
	ListView dirListView;
	
	public DirListAdapter(BaseActivity activity, ListView view, String url, HttpResponse params) {
		super(activity, view, url, params);
		hostActivity = activity;
		dirListView = view;
	}
	
	/**
	 * 隐藏进度视图并显示列表
	 */
	private void hideProgressView() {
		// Without a progress view, the list's visibility is left unchanged.
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
			dirListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public int getRealCount() {
		// The loaded count includes every entry the server returned, so paging offsets do not
		// depend on the filtered and sorted list.
		return loadedCount;
	}
	
	public JDFile getItemAt(int position) {
		return (JDFile) items.get(position);
	}
	
	@Override
	public void onLoadError(int errorCode, String errorInfo) {
		hideProgressView();
	}
	
	@Override
	public void onDataLoaded(HttpResponse response) {
		hideProgressView();
		JsonArray array = response.getJsonArray("list");
		if (array != null) {
			// Counted before filtering: a page of 18 entries holding 5 folders raises loadedCount
			// by 18 but items by only 5.
			loadedCount += array.length();
			for (int i = 0; i < array.length(); i++) {
				JDFile file = new JDFile(array.getJsonObject(i));
				// Only folders are kept. Entries that filter contains are skipped, which does not
				// change the count used for the next startNum.
				if (file.isFolder()) {
					if (filter != null && filter.size() > 0) {
						// Membership is decided by JDFile.equals.
						if (!filter.contains(file)) {
							items.add(file);
						}
					} else {
						items.add(file);
					}
				}
			}
			// Sorting by JDFile's natural order places newly loaded folders among the old ones
			// rather than after them.
			Collections.sort(items);
		}
		// With nothing to show, the footer spinner is hidden here; ResultUpdater then decides it
		// again from totalCount.
		if (items.size() < 1) {
			hideLoadingIndicator();
		}
		// The first page attaches this adapter; later pages only redraw the rows.
		if (dirListView.getAdapter() == null) {
			dirListView.setAdapter(this);
		} else {
			notifyDataSetChanged();
		}
	}
		
	public void setFilter(ArrayList filter) {
		this.filter = filter;
	}
	
	public void setProgressView(View progressView) {
		this.progressView = progressView;
	}
	
	@Override
	public ArrayList getItems() {
		return items;
	}
	
	@Override
	public void reset() {
		// loadedCount must return to 0 so that the next request starts again at startNum 1.
		super.reset();
		items.clear();
		loadedCount = 0;
		selection = null;
		selectedItem = null;
	}
	
	@Override
	public void refresh() {
		// Shows the progress view in place of the list until onDataLoaded or onLoadError hides it
		// again.
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
			dirListView.setVisibility(View.GONE);
		}
		// Unlike the base refresh, this does not reset, so items and loadedCount stay and the
		// request continues from the next startNum.
		super.reload();
	}
	
	@Override
	public int getCount() {
		// -1 here signals nothing loaded.
		return items == null ? -1 : items.size();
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
		// A new row is inflated on every call; convertView is not reused.
		View view = hostActivity.getLayoutInflater().inflate(R.layout.dir_list_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.dir_list_item_image);
		TextView folderName = (TextView) view.findViewById(R.id.dir_list_item_name);
		RadioButton button = (RadioButton) view.findViewById(R.id.dir_list_item_radio_button);
		// The radio button is hidden, but its checked state and click listener are still set.
		button.setVisibility(View.GONE);
		JDFile file = getItemAt(position);
		
		if (selectedItem != null && selectedItem.equals(file)) {
			button.setChecked(true);
		} else {
			button.setChecked(false);
		}
		button.setOnClickListener(new DirectoryRadioListener(this, file, button));
		
		image.setImageResource(file.getFolderIcon());
		// Highlighted folders are drawn red and fake-bold, all others black and regular.
		if (file.isHighlight()) {
			folderName.setTextColor(Color.RED);
			folderName.getPaint().setFakeBoldText(true);
		} else {
			folderName.setTextColor(Color.BLACK);
			folderName.getPaint().setFakeBoldText(false);
		}
		folderName.setText(file.getFileName());
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Sorting on every notify keeps getItemAt positions matching the displayed order, even
		// after callers change getItems() directly.
		Collections.sort(items);
		super.notifyDataSetChanged();
	}

	

}
