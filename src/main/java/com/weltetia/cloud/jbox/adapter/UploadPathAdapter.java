/*
 * Paged adapter that lists remote folders as upload destinations. Each loaded page's list entries
 * become JDFile objects and are appended to folders, leaving out those whose id
 * HttpTransmissionService reports in its task list, and the view is then refreshed. getView
 * inflates a new upload_defaultpath_item row on every call without using convertView. It fills in
 * a folder icon and the name, and gives highlighted entries their own text colour and fake-bold
 * style.
 */
package com.weltetia.cloud.jbox.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.ChooseUploadPathActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;

public class UploadPathAdapter extends PagedListAdapter {

	private BaseActivity context;

	private ListView listView;

	/**
	 * Public and returned by getItems, so outside code works on the same list the rows are drawn
	 * from.
	 */
	public ArrayList folders = new ArrayList();

	Handler handler = new Handler();

	private ChooseUploadPathActivity activity;

	public UploadPathAdapter(BaseActivity context, ListView listView, String url,
			HttpResponse params) {
		super(context, listView, url, params);
		this.context = context;
		this.listView = listView;
	}

	@Override
	public void reset() {
		// Redraws right after the base class resets, so the list shows the reset state at once.
		super.reset();
		notifyDataSetChanged();
	}

	@Override
	public void onPageChanged(int page, String errorMessage) {

	}

	public void setActivity(ChooseUploadPathActivity act) {
		this.activity = act;
	}

	@Override
	public void setParams(HttpResponse params) {
		super.setParams(params);
	}

	@Override
	public ArrayList getItems() {
		return folders;
	}


	@Override
	public void onDataLoaded(HttpResponse result) {
		// result must be non-null. A missing list array only logs a warning, and the list is
		// redrawn anyway.
		JsonArray jArray = result.getJsonArray("list");
		if (jArray!=null ) {
			for (int i = 0; i < jArray.length(); i++) {
				JDFile item = new JDFile(jArray.getJsonObject(i));
				// Folders that are part of a running transfer are left out.
				if(!HttpTransmissionService.isFileInTaskList(item.getFileId()))
					folders.add(item);
			}
		}else{
			Logger.warn(logTag, "onLoadNextDataSuccess result is null!");
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns -1 if folders is null.
		return folders == null ? -1 : folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {



		View listItem = context.getLayoutInflater().inflate(
				R.layout.upload_defaultpath_item, null);
		RelativeLayout layout = (RelativeLayout) listItem
				.findViewById(R.id.item_rl);
		ImageView imageView = (ImageView) listItem
				.findViewById(R.id.dir_list_item_image);
		TextView textView = (TextView) listItem
				.findViewById(R.id.dir_list_item_name);

		JDFile fd = (JDFile) folders.get(position);
		imageView.setImageResource(R.drawable.common_folder);


		// Both branches set the colour and the bold style, so every row gets an explicit look.
		if (fd.isHighlight()) {
			textView.setTextColor(0xFFFF0000);
			textView.getPaint().setFakeBoldText(true);
		} else {
			textView.setTextColor(0xFF000000);
			textView.getPaint().setFakeBoldText(false);
		}
		textView.setText(fd.getFileName());

		return listItem;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


}
