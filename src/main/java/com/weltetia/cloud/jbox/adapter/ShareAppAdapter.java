/*
 * Shows a list of ResolveInfo entries, each row with the app icon and label loaded through the
 * PackageManager. Rows reuse convertView, but the icon and label views are looked up again on each
 * bind.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;

import java.util.List;

/**
 * 云盘分享列表适配器
 */
public class ShareAppAdapter extends BaseAdapter {

	private Context context;

	private List items;

	private LayoutInflater inflater;

	public ShareAppAdapter(Context context, List items) {
		this.context = context;
		this.items = items;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; row data comes only from the items list inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_listitem, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.share_icon);
		TextView name = (TextView) convertView.findViewById(R.id.share_name);

		ResolveInfo info = (ResolveInfo) items.get(position);

		// Icon and label are loaded on every bind, with no caching here.
		icon.setImageDrawable(info.loadIcon(context.getPackageManager()));
		name.setText(info.loadLabel(context.getPackageManager()));

		return convertView;
	}
}
