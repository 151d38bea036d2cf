/*
 * List adapter for the SD card path picker: each row shows a folder icon and the last name segment
 * of an entry from the files list. Row views are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;

import java.io.File;
import java.util.List;

public class DownloadPathAdapter extends BaseAdapter {
	final SDCardPathActivity activity;
	private List files=null;
	private Context context=null;
	public DownloadPathAdapter(SDCardPathActivity activity, Context context, List files) {
		super();
		this.activity = activity;
		this.context = context;
		this.files = files;
	}
	/**
	 * Only swaps the reference; the rows refresh once notifyDataSetChanged is called.
	 */
	public void setFiles(List files) {
		this.files = files;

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
		// Row ids are just positions, so they do not follow an entry across setFiles.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder(activity);  
		// A new row view is inflated only when none is recycled; its holder is stored as the tag
		// so later calls reuse the looked-up views.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.downloadpath_item, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.image);
			holder.fileName=(TextView) convertView.findViewById(R.id.file_name);
			convertView.setTag(holder);
		 }else{
			 holder=(ViewHolder) convertView.getTag();
		 }
		
		holder.icon.setImageResource(R.drawable.common_folder);
		// Entries are path Strings or Files; "/sdcard/Download" shows as "Download".
		File file = new File(String.valueOf(files.get(position)));
		holder.fileName.setText(file.getName());
		return convertView;
	}
}
