/*
 * Shows cloud photo files, sorted in JDFile's natural order, either as a grid of thumbnails or as
 * a named list; isListMode is checked on every getView call. onDataLoaded merges each page into
 * fileList without duplicates and sorts again. Thumbnails come from ThumbnailCache when a usable
 * bitmap is there; otherwise ImageUtil loads them asynchronously into a weakly referenced
 * ImageView under the same file_ plus id key. In select mode, items found in selectedItems are
 * highlighted in the grid or marked in the list.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoAdapter extends PagedListAdapter2 {
	/**
	 * 是否为选择模式
	 */
	private boolean selectMode;

	/**
	 * 所有文件列表
	 */
	private ArrayList fileList;
	
	/**
	 * 已选中的文件列表
	 */
	private ArrayList selectedItems;
	/**
	 * 扩展布局资源所需的布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * getView uses these to set the grid background, and only when the activity is a
	 * FileStoreAcitivity.
	 */
	private BaseActivity activity4;
	private ListView listView4;
	private GridView gridView3;

	public PhotoAdapter(BaseActivity activity, ListView listView,
			GridView gridView, String action, HttpResponse mData) {
		super(activity, listView, gridView, action, mData);
		fileList = new ArrayList();
		selectedItems = new ArrayList();

		this.inflater = LayoutInflater.from(activity);

		activity4 = activity;
		listView4 = listView;
		gridView3 = gridView;
	}

	private View getGridItemView(final int position, View convertView,
			ViewGroup parent) {

		TransmissionItemHolder holder;

		// A recycled view is reused only if its tag is a TransmissionItemHolder. List rows carry a
		// DirItemHolder, so after switching mode they are inflated again rather than cast to the
		// wrong holder.
		if (convertView == null || convertView.getTag() == null
				|| !(convertView.getTag() instanceof TransmissionItemHolder)) {
			// 使用自定义的photo_grid_item布局文件
			convertView = inflater.inflate(R.layout.photo_grid_item, null);

			holder = new TransmissionItemHolder();

			holder.row = (RelativeLayout) convertView
					.findViewById(R.id.photo_grid_relativelayout);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.file_grid_item_image);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.file_cover_item_image);
			// 将控件封装到holder对象中，并设置为convertView的Tag
			convertView.setTag(holder);
		} else {
			holder = (TransmissionItemHolder) convertView.getTag();
		}
		// 默认为空图片
		holder.icon.setImageResource(R.drawable.loading_fail);

		// The placeholder set above clears the thumbnail left over from a recycled cell before the
		// cache hit or the async load replaces it.
		try {
			// 获取列表中指定的对象
			JDFile fileItem = (JDFile) fileList.get(position);

			// 生成异步加载图像的key
			String cacheKey = "file_" + fileItem.getFileId();
			// 从内存中获取图像缓存
			Bitmap smallTemp = ThumbnailCache.getInstance().get(cacheKey);

			// A recycled bitmap can't be drawn, so it is handled like a cache miss and loaded
			// again.
			if (smallTemp != null && !smallTemp.isRecycled()) {
				Logger.debug(tag, "get from cache");
				// 如果有缓存，则直接显示缓存图像
				holder.icon.setImageBitmap(smallTemp);
			} else {
				// 如果缓存为空生成存放该图片的本地文件名
				String cachePath = FileUtils.getImageCachePath(cacheKey);
				String detailImageUrl = "http://photos.example/s2c/imagePreview.html?fileId=" + fileItem.getFileId();
				// 以异步方式加载缩略图，这时将使用默认图片来显示
				ImageUtil.loadBitmapIntoView(cachePath, new WeakReference(
						holder.icon), cacheKey, detailImageUrl);
			}

			// Every bind outside select mode resets the cell, so a recycled cell never keeps the
			// highlight of the item it showed before.
			if (fillPageParams() && selectedItems.contains(fileItem)) {
				highlightGridItem(holder);
			} else {
				resetGridItem(holder);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 清除文件名
			if (holder.title != null) {
				holder.title.setText("");
			}
		}

		return convertView;
	}

	private View getListItemView(final int position, View convertView,
			ViewGroup parent) {

		DirItemHolder holder;

		// Uses the same recycling rule as the grid, keyed on DirItemHolder.
		if (convertView == null || convertView.getTag() == null
				|| !(convertView.getTag() instanceof DirItemHolder)) {
			// 使用自定义的photo_list_item布局文件
			convertView = inflater.inflate(R.layout.photo_list_item, null);

			holder = new DirItemHolder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.file_list_item_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.file_list_item_name);
			holder.subIcon = (ImageView) convertView
					.findViewById(R.id.file_select_item_image);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.file_cover_item_image);

			// 将控件封装到holder对象中，并设置为convertView的Tag
			convertView.setTag(holder);
		} else {
			holder = (DirItemHolder) convertView.getTag();
		}
		// 默认为空图片
		holder.icon.setImageResource(R.drawable.loading_fail);

		try {
			// 获取列表中指定的对象
			JDFile fileItem = (JDFile) fileList.get(position);
			// 设置文件名
			String filename = fileItem.getFileName();

			holder.title.setText(filename);
			// 生成异步加载图像的key
			String cacheKey = "file_" + fileItem.getFileId();
			// 从内存中获取图像缓存
			Bitmap smallTemp = ThumbnailCache.getInstance().get(cacheKey);

			if (smallTemp != null && !smallTemp.isRecycled()) {
				Logger.debug(tag, "get from cache");
				// 如果有缓存，则直接显示缓存图像
				holder.icon.setImageBitmap(smallTemp);
			} else {
				// 如果缓存为空生成存放该图片的本地文件名
				String cachePath = FileUtils.getImageCachePath(cacheKey);
				String detailImageUrl = "http://photos.example/s2c/imagePreview.html?fileId=" + fileItem.getFileId();
				// 以异步方式加载缩略图，这时将使用默认图片来显示
				ImageUtil.loadBitmapIntoView(cachePath, new WeakReference(
						holder.icon), cacheKey, detailImageUrl);
			}

			// In the list, selection only shows or hides subIcon; the row background is left
			// alone.
			if (fillPageParams() && selectedItems.contains(fileItem)) {
				showSelectMark(holder);
			} else {
				hideSelectMark(holder);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	@Override
	public int getRealCount() {
		return getCount();
	}
	
	/**
	 * 获取item对象
	 */
	public JDFile getFileItem(int position) {
		// Returns null when there are no files; with files loaded, an out-of-range position throws
		// from ArrayList.get.
		if (null != fileList && fileList.size() > 0) {
			return (JDFile) fileList.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Does nothing, so a failed page leaves fileList and the views unchanged.
	 */
	@Override
	public void onLoadError(int errorCode, String errorInfo) {

	}

	/**
	 * 高亮显示
	 * 
	 * @param holder
	 */
	public void highlightGridItem(TransmissionItemHolder holder) {
		// 设置背景色
		holder.row.setBackgroundResource(R.drawable.file_grid_pressed);
		// 透明度（0~255）
		holder.checkIcon.getBackground().setAlpha(128);

		// The check background is drawn at half opacity (128 of 255); resetGridItem sets it back
		// to 255.
		holder.checkIcon.setVisibility(View.VISIBLE);
	}

	public void showSelectMark(DirItemHolder holder) {
		// 设置为可见效果
		holder.subIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDataLoaded(HttpResponse response) {

		// For each entry of the list array, a JDFile is appended only if no equal one is present,
		// so loading a page again adds no duplicates. The whole list is then sorted again. When
		// the array is missing, nothing is added, but the views are still notified.
		JsonArray jsonArray = response.getJsonArray("list");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); ++i) {
				JDFile fileItem = new JDFile(jsonArray.getJsonObject(i));
				if (!fileList.contains(fileItem)) {
					fileList.add(fileItem);
				}
			}
			Collections.sort(fileList);
		}

		notifyDataSetChanged();
	}
	
	/**
	 * Stores the given list object itself; reset later clears that same list.
	 */
	public void setSelectedItems(ArrayList selectedItems) {
		this.selectedItems = selectedItems;
	}
	
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * 重置所选项
	 * 
	 * @param holder
	 */
	public void resetGridItem(TransmissionItemHolder holder) {
		holder.checkIcon.getBackground().setAlpha(255);
		holder.checkIcon.setVisibility(View.INVISIBLE);
		holder.row.setBackgroundResource(R.drawable.empty);
	}

	public void hideSelectMark(DirItemHolder holder) {
		// 设置为不可见效果
		holder.subIcon.setVisibility(View.INVISIBLE);
	}

    /**
     * Returns selectMode; both item builders check it before looking at selectedItems.
     */
    public boolean fillPageParams() {
	    return selectMode;
    }

	@Override
    public ArrayList getItems() {
	    return fileList;
    }

	@Override
    public void reset() {
		super.reset();
		// Clears the selection list in place, which may be the caller's list from
		// setSelectedItems.
		selectedItems.clear();
    }

	@Override
	public void refresh() {
		super.refresh();
	}
	@Override
	public int getCount() {
		return null == fileList ? -1 : fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Because the mode is checked on every call, either builder may receive the other's
		// recycled view; their tag checks handle that.
		if (false == isListMode()) {
			if (activity4 != null && gridView3 != null) {
				if (activity4 instanceof FileStoreAcitivity) {
					gridView3
							.setBackgroundResource(R.drawable.cloud_photo_bg);
				}
			}
			view = getGridItemView(position, convertView, parent);
		} else {
			view = getListItemView(position, convertView, parent);
		}
		
		return view;
	}

}
