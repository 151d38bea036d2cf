/*
 * Adapter for a list of TransferTask rows, each with a thumbnail, a caption and a pause cover.
 * getView enqueues thumbnail requests for named tasks. One LoaderThread, started in the
 * constructor, serves them through loadThumbnail and thumbCache and hands the bitmaps back through
 * the handler. The queue's monitor is the only lock shared between getView and that thread. stop
 * clears the cache and queue and ends the thread.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.TransferTask;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureAdapter extends BaseAdapter {

	// 数据源
	private List pictures = null;
	private LayoutInflater inflater;
	
	private BitmapFactory.Options thumbOptions = new BitmapFactory.Options();
	private Context context;

	/**
	 * Field initializers such as loadQueue, thumbCache and loading run before this body, and
	 * handler and resolver are assigned before the thread starts, so the thread sees them all set.
	 */
	public PictureAdapter(Context context, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.context = context;
		resolver = context.getContentResolver();
		(new LoaderThread(this)).start();
	}
	private List selectedPaths = new ArrayList();
	/**
	 * Called on the loader thread. It returns a MINI_KIND media-store thumbnail for the id, which
	 * may be null.
	 */
	Bitmap loadThumbnail(long id) {
		return MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
                MediaStore.Images.Thumbnails.MINI_KIND, thumbOptions);
  }
	
	Handler handler;
	
	private ContentResolver resolver;
	// 缩略图缓存
	Map thumbCache = new HashMap();
	// 记录在加载中的ImageView序列
	List loadQueue = new ArrayList();
	/**
	 * Set to false by stop; LoaderThread checks it before taking each request.
	 */
	boolean loading = true;
	
	/**
	 * Adds the request and calls notify while holding the same monitor the loader thread waits on;
	 * notify is enough because only that one thread waits.
	 */
	private void enqueue(SoftReference ref, long id) {
		synchronized (loadQueue) {
			LoadRequest req = new LoadRequest(this);
            req.imageRef = ref;
            req.imageId = id;
            loadQueue.add(req);
            loadQueue.notify();
        }
    }
 
	/**
	 * Counts the distinct non-empty names that getView has bound so far.
	 */
	public int getSelectedCount() {
		return selectedPaths.size();
	}
	
	public TransferTask getPicture(int position) {
		return (TransferTask) pictures.get(position);
	}
	
	/**
	 * A null or empty list leaves the current pictures unchanged.
	 */
	public void setPictures(List list) {
		if (null == pictures) {
			pictures = new ArrayList();
		}
		
		if (list != null && list.size() > 0) {
			pictures.clear();
			pictures.addAll(list);
		}
	}
	
	/**
	 * Putting null on the queue wakes the waiting loader thread and makes it exit, even if it is
	 * blocked in wait when loading turns false.
	 */
	public void stop() {
		if (null != thumbCache) thumbCache.clear();
		loading = false;
		synchronized (loadQueue) {
            loadQueue.clear();
            loadQueue.add(null);
            loadQueue.notify();
        }
	}
	
	// ---------------------------------------------------------------------------

	@Override
	public int getCount() {
		
		return null == pictures ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		
		return getPicture(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final PictureHolder holder;
		// A row inflated here always gets a PictureHolder tag, which is what the cast below relies
		// on.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_picture_item, null);
			holder = new PictureHolder(this);
			holder.thumb = ((ImageView) convertView.findViewById(R.id.upload_pic));
			holder.timeText = (TextView) convertView.findViewById(R.id.time_token);
			holder.cover = (ImageView) convertView.findViewById(R.id.file_cover_item_image);
			convertView.setTag(holder);
		} else {
			holder = (PictureHolder) convertView.getTag();
		}
		
		// 获取ListView对应的Item
		TransferTask pic = getPicture(position);

		// Only tasks with a name get a thumbnail request, keyed by task id. The placeholder shows
		// until DisplayRunnable sets the bitmap.
		if (!TextUtils.isEmpty(pic.getName())) {
			if (!selectedPaths.contains(pic.getName())) {
				selectedPaths.add(pic.getName());
			}
			
			holder.thumb.setImageResource(R.drawable.loading_fail);
			enqueue(new SoftReference(holder.thumb), pic.getTaskId());
		} else {
			holder.thumb.setImageBitmap(null);
		}
		
		// Progress 0 shows the path as the caption, 1 shows an empty caption and 2 hides it; any
		// other value leaves the recycled row's caption as it was.
		switch (pic.getProgress()) {
			case 0:
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(pic.getPath());
				break;
			case 1:
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText("");
				break;
			case 2:
				holder.timeText.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		
		// The cover copies the thumbnail's layout params so that it is sized like the thumbnail.
		if (pic.isPaused()) {
			holder.cover.setVisibility(View.VISIBLE);
			holder.cover.setLayoutParams(holder.thumb.getLayoutParams());
		} else {
			holder.cover.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
