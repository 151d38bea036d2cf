/*
 * Backs a list of photo albums, each a CacheItem whose keys are Long image ids, and loads up to
 * four preview thumbnails per row off the UI thread. getView queues ThumbnailRequest objects on
 * requestQueue. The ThumbnailLoaderThread started by the constructor takes them in order, decodes
 * each one through MediaStore or reuses bitmapCache, and posts a ThumbnailSetter to the handler to
 * set the image. requestQueue is the shared lock and wait/notify monitor for both sides, and
 * stop() must be called to end the thread.
 */
package com.weltetia.cloud.jbox.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.CacheItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter {

	private List albums = null;
	private LayoutInflater inflater;
	private ContentResolver resolver;
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/**
	 * Maps a boxed image id to its decoded thumbnail; the loader thread fills it and stop() clears
	 * it.
	 */
	Map bitmapCache = new HashMap();
	/**
	 * Pending requests in FIFO order; every access in this code synchronizes on the list itself,
	 * and a null entry tells the loader thread to exit.
	 */
	List requestQueue = new ArrayList();
	Handler handler;
	/**
	 * Read by the loader thread at the top of each loop; stop() sets it false.
	 */
	boolean running = true;

	public AlbumAdapter(Context context, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.handler = handler;
		resolver = context.getContentResolver();
		// Each adapter starts its own loader thread, which blocks on requestQueue until stop()
		// queues the null sentinel.
		new ThumbnailLoaderThread(this).start();
	}

	/**
	 * Blocking decode through MediaStore, called from the loader thread; decodeOptions is shared
	 * across all calls.
	 */
	Bitmap loadThumbnail(long id) {
		// 3: MICRO_KIND
		return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, 3, decodeOptions);
	}

	private void enqueueThumbnail(SoftReference imageRef, long id) {
		synchronized (requestQueue) {
			ThumbnailRequest request = new ThumbnailRequest(this);
			request.imageRef = imageRef;
			request.albumId = id;
			requestQueue.add(request);
			// Wakes the loader thread if it is waiting on an empty queue.
			requestQueue.notify();
		}
	}

	public CacheItem getAlbum(int position) {
		return (CacheItem) albums.get(position);
	}

	public void stop() {
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
		running = false;
		// Pending requests are dropped before the sentinel is added, so the thread exits without
		// decoding them; the sentinel is needed because a thread blocked in wait() does not
		// recheck running.
		synchronized (requestQueue) {
			requestQueue.clear();
			// null 让加载线程退出
			requestQueue.add(null);
			requestQueue.notify();
		}
	}

	public void setAlbums(List albs) {
		if (albums == null) {
			albums = new ArrayList();
		}
		// A null or empty list leaves the previous albums in place; the list view redraws only
		// after notifyDataSetChanged, which is not called here.
		if (albs != null && albs.size() > 0) {
			albums.clear();
			albums.addAll(albs);
		}
	}

	@Override
	public int getCount() {
		// Zero rows until setAlbums has run once.
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		return getAlbum(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_photo_item, null);
			holder = new AlbumViewHolder(this);
			holder.preview1 = (ImageView) convertView.findViewById(R.id.album_preview1);
			holder.preview2 = (ImageView) convertView.findViewById(R.id.album_preview2);
			holder.preview3 = (ImageView) convertView.findViewById(R.id.album_preview3);
			holder.preview4 = (ImageView) convertView.findViewById(R.id.album_preview4);
			holder.name = (TextView) convertView.findViewById(R.id.album_item_name);
			holder.total = (TextView) convertView.findViewById(R.id.album_item_total);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		CacheItem album = getAlbum(position);
		int count = album.getKeys().size();
		if (count > 0) {
			// Clearing all four backgrounds first keeps a recycled row from showing the previous
			// album's thumbnails while the new ones load, and leaves unused slots blank.
			holder.preview1.setBackgroundDrawable(null);
			holder.preview2.setBackgroundDrawable(null);
			holder.preview3.setBackgroundDrawable(null);
			holder.preview4.setBackgroundDrawable(null);
			// Enqueues one request per available preview slot: default handles four or more keys
			// using the first four, and cases 1 to 3 fill that many slots, so an album with 2 keys
			// loads preview1 and preview2 only.
			switch (count) {
				default:
					enqueueThumbnail(new SoftReference(holder.preview1), ((Long) album.getKeys().get(0)).longValue());
					enqueueThumbnail(new SoftReference(holder.preview2), ((Long) album.getKeys().get(1)).longValue());
					enqueueThumbnail(new SoftReference(holder.preview3), ((Long) album.getKeys().get(2)).longValue());
					enqueueThumbnail(new SoftReference(holder.preview4), ((Long) album.getKeys().get(3)).longValue());
					break;

				case 1:
					enqueueThumbnail(new SoftReference(holder.preview1), ((Long) album.getKeys().get(0)).longValue());
					break;

				case 2:
					enqueueThumbnail(new SoftReference(holder.preview1), ((Long) album.getKeys().get(0)).longValue());
					enqueueThumbnail(new SoftReference(holder.preview2), ((Long) album.getKeys().get(1)).longValue());
					break;

				case 3:
					enqueueThumbnail(new SoftReference(holder.preview1), ((Long) album.getKeys().get(0)).longValue());
					enqueueThumbnail(new SoftReference(holder.preview2), ((Long) album.getKeys().get(1)).longValue());
					enqueueThumbnail(new SoftReference(holder.preview3), ((Long) album.getKeys().get(2)).longValue());
					break;
			}

			holder.name.setText(album.getPath());
			// Shows the key count as text, for example 7 keys gives 7.
			holder.total.setText(new StringBuilder(String.valueOf(count)).toString());
		}

		return convertView;
	}

}
