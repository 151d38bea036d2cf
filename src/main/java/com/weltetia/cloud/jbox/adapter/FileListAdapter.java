/*
 * Paged adapter for remote JDFile entries that hands row drawing to FileListAdapter2, or to
 * PhotoRenderer when the activity is in filter mode; isListMode picks list or grid. onDataLoaded
 * appends each page's entries, skipping ones already held, and tells the DataChangeListener. For a
 * FileStoreAcitivity that is neither filtering nor inside a folder, it also caches a copy of the
 * list, versioned with totalCount. Selection lives in selectedItems, and selectAll, deselectAll,
 * clearSelection, addSelectedItem and reset each report it to the SelectionListener. getView gives
 * both renderers the current items, selection and selectMode, so the setters here take effect on
 * the next draw.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.cache.CacheFileData;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;


public class FileListAdapter extends PagedListAdapter2 {

	public SelectionListener selectionListener;

	private BaseActivity activity;

	private ListView listView;

	private GridView gridView;
	/**
	 * May be replaced through setItems but never by null there; getCount returns -1 if it is null.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * The same list object is handed to both renderers and returned by registerScrollListeners, so
	 * changes here show up in both places.
	 */
	private ArrayList selectedItems = new ArrayList();
	private boolean selectMode;

	private DataChangeListener dataChangeListener;
	private CompoundButton.OnCheckedChangeListener checkListener = new FileListCheckListener(
			this);

	private LinearLayout footerLayout;


	public FileListAdapter(BaseActivity context, ListView listView, GridView gridView,
			String url, HttpResponse params) {

		super(context, listView, gridView, url, params);
		this.activity = context;
		this.listView = listView;

		this.gridView = gridView;
	}

	public FileListAdapter2 listRenderer;

	public PhotoRenderer photoRenderer;

	/**
	 * Each renderer is created once, but state is passed on every call because setItems,
	 * setSelectedItems and setSelectMode may have replaced it.
	 */
	private void refreshRenderers() {
		if (listRenderer == null) {
			listRenderer = new FileListAdapter2();
		}
		listRenderer.setup(activity, items, selectMode, selectedItems,
				footerLayout, this);

		if (photoRenderer == null) {
			photoRenderer = new PhotoRenderer();
		}
		photoRenderer.setData(activity, items, selectedItems, selectMode);

	}

	// The trash and shared root entries are not counted.
	@Override
	public int getRealCount() {
		// Returns -1 for null items. Otherwise one is taken off for each root entry found in the
		// first two positions and the result is clamped at 0; for example, [trash, shared, a, b]
		// gives 4 - 1 - 1 = 2.
		int item_count;
		if (items == null) {
			item_count = -1;
		} else {
			item_count = items.size();
			boolean b1 = hasDirectories();
			boolean b2 = hasFiles();
			if (b1) {
				item_count--;
			}
			if (b2) {
				item_count--;
			}
			if (item_count < 0) {
				item_count = 0;
			}
		}

		return item_count;
	}

	public JDFile getFileItem(int position) {
		return (JDFile) items.get(position);
	}

	@Override
	public void onLoadError(int page, String errorMessage) {
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void addSelectedItem(JDFile jdFile) {
		// Duplicates are skipped, but the listener is told even when the item was already
		// selected.
		if (!selectedItems.contains(jdFile))
			selectedItems.add(jdFile);
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selectedItems);
		}
	}

	@Override
	public void onDataLoaded(HttpResponse result) {

		// Duplicates are judged by items.contains, that is, by JDFile equality. A missing list
		// array still triggers the notifications and the caching below.
		JsonArray jArray = result.getJsonArray("list");
		if (jArray != null) {
			Logger.debug("JDFileListAdapter", "onLoadNextDataSuccess()");
			for (int i = 0; i < jArray.length(); i++) {
				JDFile item = new JDFile(jArray.getJsonObject(i));
				if (!items.contains(item)) {
					items.add(item);
				}

			}
		}

		if(dataChangeListener != null) {
			dataChangeListener.onDataChanged(items);
		}
		notifyDataSetChanged();
		if (activity instanceof FileStoreAcitivity && !((FileStoreAcitivity) activity).isFilterMode()
				&& !((FileStoreAcitivity) activity).isInFolder()) {
			CacheFileData cacheFileData = new CacheFileData();
			// ArrayList.clone gives the cache its own shallow list, so later pages appended here
			// do not change the cached list.
			cacheFileData.setFiles((ArrayList) items.clone());
			cacheFileData.setNeedRefresh(false);
			cacheFileData.setVersion(totalCount);

			CacheManager.postPutCacheFileData(((FileStoreAcitivity) activity).currentDir
					.getFileId(), cacheFileData);
		}
	}

	public void setItems(ArrayList items) {
		// A null argument keeps the current list; no redraw is triggered.
		if (items != null) {
			this.items = items;
		}
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public LinearLayout fillPageParams() {
		return this.footerLayout;
	}

	public void setSelectedItems(ArrayList selectedItems) {
		this.selectedItems = selectedItems;
	}


	@Override
	public ArrayList getItems() {
		return items;
	}

	@Override
	public void reset() {
		super.reset();
		selectedItems.clear();

		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selectedItems);
		}
	}

	@Override
	public int getCount() {
		return items == null ? -1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFileItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		refreshRenderers();

		// getView requires the activity to be a FileStoreAcitivity; this cast throws otherwise.
		if (((FileStoreAcitivity) activity).isFilterMode()) {
			if (isListMode()) {
				return photoRenderer.getPhotoListView(position, convertView, parent);
			} else {
				if(activity != null && gridView != null && activity instanceof FileStoreAcitivity){
					gridView.setBackgroundResource(R.drawable.cloud_photo_bg);
				}
				// The selection may have been set to null through setSelectedItems, so it is
				// checked before being passed on.
				if (selectedItems != null) {
					photoRenderer.setSelected(selectedItems);
				}
				return photoRenderer.getPhotoGridView(position, convertView,
						parent);
			}
		} else {
			if (isListMode()) {
				return listRenderer.getListItemView(position, convertView,
						parent, listView);
			} else {
				if(activity != null && gridView != null && activity instanceof FileStoreAcitivity){
					// The grid background is reset here so the photo background set in filter mode
					// does not stay after leaving it.
					gridView.setBackgroundResource(R.drawable.empty);
				}
				return listRenderer.getGridItemView(position, convertView,
						parent);
			}
		}

	}

	/**
	 * Returns the live selectedItems list, not a copy.
	 */
	public ArrayList registerScrollListeners() {

		return selectedItems;
	}

	/**
	 * True when the trash root id sits at index 0 or 1; only those two positions are examined.
	 */
	public boolean hasDirectories() {
		if (items != null && !items.isEmpty()) {
			boolean first = false;
			if (items.size() > 0
					&& ((JDFile) items.get(0)).getFileId() == JDFile.TRASH_ROOT_ID) {
				first = true;
			}
			boolean second = false;
			if (items.size() > 1
					&& ((JDFile) items.get(1)).getFileId() == JDFile.TRASH_ROOT_ID) {
				second = true;
			}
			return first || second;
		}
		return false;
	}

	/**
	 * Same check as hasDirectories, but for the shared root id.
	 */
	public boolean hasFiles() {
		if (items != null && !items.isEmpty()) {
			boolean first = false;
			if (items.size() > 0
					&& ((JDFile) items.get(0)).getFileId() == JDFile.SHARED_ROOT_ID) {
				first = true;
			}
			boolean second = false;
			if (items.size() > 1
					&& ((JDFile) items.get(1)).getFileId() == JDFile.SHARED_ROOT_ID) {
				second = true;
			}
			return first || second;
		}
		return false;
	}

	public void selectAll() {
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			JDFile item = (JDFile) iter.next();
			// The two root entries are never selected, so the selection can hold at most
			// getRealCount entries.
			if (!selectedItems.contains(item) && item.getFileId() != JDFile.TRASH_ROOT_ID && item.getFileId() != JDFile.SHARED_ROOT_ID) {
				selectedItems.add(item);
			}
		}
		if(selectionListener != null) {
			selectionListener.onSelectionChanged(selectedItems);
		}
	}

	public void deselectAll() {
		// Only entries present in items are removed; clearSelection empties the list outright.
		Iterator iter = items.iterator();
		while(iter.hasNext()){
			JDFile item = (JDFile) iter.next();
			if(selectedItems.contains(item)) {
				selectedItems.remove(item);
			}
		}
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selectedItems);
		}
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public void clearSelection() {
		selectedItems.clear();
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selectedItems);
		}
	}

}
