/*
 * Binds local java.io.File objects to upload_item rows with a name, an icon and a checkbox, and
 * tracks the checked files in selectedFiles. CheckBoxClickListener changes that list on clicks,
 * and selectAll and clearSelection change it in bulk; each of these tells the RefreshListener.
 * Icons are MediaStore thumbnails only when viewMode is 0; otherwise they are a folder drawable or
 * the type icon that JDFile gives for the name.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileAdapter extends BaseAdapter {

	private List files = new ArrayList();

	/**
	 * Package-private so CheckBoxClickListener can edit it; membership uses File.equals, which
	 * compares paths.
	 */
	List selectedFiles = new ArrayList();

	private Context context = null;

	private LayoutInflater inflater = null;
	/**
	 * Read by row position in the thumbnail branch, so it needs one entry per row when viewMode is
	 * 0.
	 */
	private List thumbIds = new ArrayList();
	private final int type = 0;
	private int viewMode = -1;

	public FileAdapter(Context context, List files) {
		this.context = context;
		this.files = files;
		inflater = LayoutInflater.from(context);

	}

	private Bitmap getThumbnail(long id) {
		return MediaStore.Images.Thumbnails.getThumbnail(
				context.getContentResolver(), id,
				MediaStore.Images.Thumbnails.MINI_KIND, new BitmapFactory.Options());
	}

	private void bindIcon(File file, ImageView icon, int position) {
		if (viewMode == 0) {
			icon.setImageBitmap((getThumbnail((Long) thumbIds.get(position))));
		} else {
			if (file.isDirectory()) {
				icon.setImageResource(R.drawable.common_folder);
			} else {
				// The name is lower-cased so that mixed-case names map to the same icon as
				// lower-case ones.
				String tmpName = file.getName().toLowerCase();
				icon.setImageResource(JDFile.getIconRes(tmpName));
			}
		}
	}

	/**
	 * Returns the live list, so callers see later clicks and changes made to it affect the
	 * adapter.
	 */
	public List getSelectedFiles() {
		return selectedFiles;
	}

	RefreshListener listener;

	public void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Does not redraw the list or prune selectedFiles; the caller must call notifyDataSetChanged.
	 */
	public void setFiles(List files) {
		this.files = files;
	}

	/**
	 * contains skips files already selected, and the redraw and listener call happen only if at
	 * least one file was added.
	 */
	public void selectAll() {
		boolean changed = false;
		Iterator iter = files.iterator();
		while (iter.hasNext()) {
			File item = (File) iter.next();
			if (!selectedFiles.contains(item)) {
				selectedFiles.add(item);
				changed = true;
			}
		}
		if (changed) {
			notifyDataSetChanged();
			if (listener != null) {
				listener.onListChanged();
			}
		}
	}

	public void clearFiles() {
		// Clears the very list passed in by the constructor or setFiles, so the caller's list is
		// emptied too.
		files.clear();
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedFiles.clear();
		notifyDataSetChanged();
		if (listener != null) {
			listener.onListChanged();
		}
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is built, but it is replaced by the tagged one when a recycled view
		// arrives.
		ItemHolder holder = new ItemHolder(this);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		File file = (File) files.get(position);

		// The check box carries the file path for its click listener.
		holder.checkBox.setTag(file.getAbsolutePath());

		// The listener reads the tag at click time, so a recycled row acts on the file it
		// currently shows.
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this));

		// The state is set on every bind because a recycled checkbox keeps the previous row's
		// state.
		if (selectedFiles.contains(file)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		holder.nameView.setText(file.getName());

		bindIcon(file, holder.icon, position);
		return convertView;
	}

}
