/*
 * Draws JDFile photo entries as list rows or grid cells, marking the selected ones while select
 * mode is on. The owner supplies the items, the selection and the activity through setData before
 * drawing. getPhotoListView and getPhotoGridView reuse convertView only when its tag holds their
 * own holder type, and otherwise inflate a new layout. Each bind first shows loading_fail;
 * loadThumbnail then uses a cached bitmap, or asks ImageUtil to load the preview into the view.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoRenderer {

	/**
	 * Holds the caller's list object, not a copy, so changes made there appear on the next draw.
	 */
	private ArrayList items;

	private BaseActivity activity;



	private ArrayList selected;

	private boolean selectMode;


	public PhotoRenderer() {

	}

	public void setData(BaseActivity a, ArrayList files,
			ArrayList selectedFiles, boolean selectMode) {
		items = files;

		activity = a;

		this.selectMode = selectMode;

		this.selected = selectedFiles;

	}

	public void setSelected(ArrayList newSelected) {
		this.selected = newSelected;
	}


	public View getPhotoListView(int position, View convertView, ViewGroup parent) {
		ShareItemHolder holder;

		// Views built by the other method or by another renderer carry a different tag type, so
		// they are inflated anew instead of being reused.
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof ShareItemHolder) {

			holder = (ShareItemHolder) convertView.getTag();
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.photo_list_item, null);

			holder = new ShareItemHolder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.file_list_item_image);

			holder.label = (TextView) convertView
					.findViewById(R.id.file_list_item_name);

			holder.badge = (ImageView) convertView
					.findViewById(R.id.file_select_item_image);

			convertView.setTag(holder);
		}

		// The placeholder is set first so a recycled row does not show the previous photo while
		// its own one loads.
		holder.icon.setImageResource(R.drawable.loading_fail);

		JDFile item;

		// Any failure while binding, such as an out-of-range position, is printed and the row is
		// returned with the placeholder image.
		try {
			item = (JDFile) items.get(position);

			String name = item.getFileName();

			holder.label.setText(name);
			loadThumbnail(holder.icon, item);

			// Short-circuit: selected is only read when selectMode is true, and it must be
			// non-null then.
			if (selectMode && selected.contains(item)) {
				showListSelected(holder);
			} else {
				hideListSelected(holder);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}



		return convertView;

	}

	public View getPhotoGridView(int position, View convertView, ViewGroup parent) {
		SearchItemHolder holder;

		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof SearchItemHolder) {

			holder = (SearchItemHolder) convertView.getTag();
		} else {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.photo_grid_item, null);

			holder = new SearchItemHolder();

			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.photo_grid_relativelayout);

			holder.clearIcon = (ImageView) convertView
					.findViewById(R.id.file_grid_item_image);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.file_cover_item_image);

			convertView.setTag(holder);
		}

		holder.clearIcon.setImageResource(R.drawable.loading_fail);


		JDFile item;
		try {
			item = (JDFile) items.get(position);


			loadThumbnail(holder.clearIcon, item);

			if (selectMode && selected.contains(item)) {
				showGridSelected(holder);
			} else {
				hideGridSelected(holder);
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (holder.title != null) {
				holder.title.setText("");
			}
		}




		return convertView;

	}

	public void showGridSelected(SearchItemHolder holder) {

		holder.container.setBackgroundResource(R.drawable.file_grid_pressed);

		// The overlay's background is dimmed to half opacity (128 of 255); hideGridSelected
		// restores it to 255 so a recycled cell does not stay dimmed.
		holder.icon.getBackground().setAlpha(128);

		holder.icon.setVisibility(View.VISIBLE);
	}

	public void showListSelected(ShareItemHolder holder) {
		holder.badge.setVisibility(View.VISIBLE);
	}

	public void hideGridSelected(SearchItemHolder holder) {

		holder.icon.getBackground().setAlpha(255);
		holder.icon.setVisibility(View.INVISIBLE);
		holder.container.setBackgroundResource(R.drawable.empty);

	}

	public void hideListSelected(ShareItemHolder holder) {
		holder.badge.setVisibility(View.INVISIBLE);
	}

	// Uses the cached thumbnail if present, otherwise loads the preview into the view.
	private void loadThumbnail(ImageView imageView, JDFile item) {
		// The same key names both the memory-cache entry and the local image file, so one file id
		// always maps to one cached image.
		String cacheKey = "file_" + item.getFileId();

		Bitmap bmp = ThumbnailCache.getInstance().get(cacheKey);
		// A recycled bitmap cannot be drawn, so it is treated the same as a cache miss.
		if (bmp == null || bmp.isRecycled()) {
			String localImgPath = FileUtils.getImageCachePath(cacheKey);
			String urlpath = "http://files.example/s2c/imagePreview.html?fileId=" + item.getFileId();
			// A weak reference lets the view be released even if loading is still under way.
			ImageUtil.loadBitmapIntoView(localImgPath,
					new WeakReference<ImageView>(imageView), cacheKey, urlpath);
		} else {
			imageView.setImageBitmap(bmp);
		}



	}

}
