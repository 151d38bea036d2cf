/*
 * List adapter for purchased songs, built on PagedListAdapter, which fetches pages and calls back
 * into onDataLoaded and onPageChanged. Each loaded response is parsed into orders and flattened
 * into one EMusicItem per song, and these items are appended to songs. On the first load the
 * adapter puts itself on the list, and after that it only notifies a change. It then passes the
 * whole accumulated list to the songs listener. refresh clears songs before delegating, and
 * getView fills recycled rows through a ViewHolder, taking covers from the thumbnail cache or
 * loading them asynchronously.
 */
package com.weltetia.cloud.jbox.emusic;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.PagedListAdapter;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EMusicAdapter extends PagedListAdapter {

    /**
     * Holds the songs from every page loaded so far; only refresh clears it.
     */
    private ArrayList songs = new ArrayList();

    private BaseActivity activity;

    private ListView listView;
    
    private SongsLoadedListener songsListener;

    public EMusicAdapter(BaseActivity a, ListView listView, int pagesize,
            String url, HttpResponse params) {
        super(a, listView, pagesize, url, params);
        this.activity = a;
        this.listView = listView;
    }

    /**
     * Null and empty lists are ignored, so a page with no songs leaves the list unchanged.
     */
    private void addSongs(ArrayList list) {
        if (list != null && list.size() > 0) {
            songs.addAll(list);
        }
    }

    public EMusicItem getSong(int position) {
        // getCount is songs.size(), so any index outside 0 to size-1 returns null instead of
        // throwing.
        if (position >= 0 && position < getCount()) {
            return (EMusicItem) songs.get(position);
        }
        return null;
    }

    @Override
    public void onPageChanged(int currentPageNumber, String action) {
        // Reveals the activity's empty view when nothing has been gathered; the cast requires the
        // owning activity to be an EMusicAcitivity.
        if (songs != null && songs.size() <= 0) {
            ((EMusicAcitivity)activity).emptyView.setVisibility(View.VISIBLE);
        }
    }
    
    public void loadCover(ImageView cover, Long musicId, String picUrl) {
        Logger.verbose("EMusicAdapter", "setFileIcon()");
        
        // The key is built per music id, so id 42 gives music_42, and the same key names both the
        // memory cache entry and the disk cache path.
        String key = "music_" + musicId;
        Bitmap bitmap = ThumbnailCache.getInstance().get(key);
        // A recycled bitmap can't be drawn, so it is handled like a cache miss.
        if (bitmap != null && !bitmap.isRecycled()) {
            Logger.verbose("EMusicAdapter", "get from cache");
            cover.setImageBitmap(bitmap);
        } else {
            String cachePath = FileUtils.getImageCachePath(key);
            // The weak reference lets the row's image view be collected while the load is still
            // pending.
            WeakReference thumb = new WeakReference(cover);
            ImageUtil.loadBitmapIntoView(cachePath, thumb, key, picUrl);
        }
    }
    
    public void setSongsListener(SongsLoadedListener songsListener) {
        this.songsListener = songsListener;
    }

    @Override
    public ArrayList getItems() {
        return songs;
    }

    @Override
    public void onDataLoaded(HttpResponse response) {
        addSongs(new EMusicItem().fromOrders(JDEOrder.parseList(response)));
        // On the first load this adapter is set on the list. Later loads only notify a change, so
        // the list isn't reset. The equals check also catches a list that still holds an adapter
        // from an earlier loadMusic call.
        if (listView.getAdapter() == null || !equals(listView.getAdapter())) {
            listView.setAdapter(this);
        } else {
            notifyDataSetChanged();
        }
        if (songsListener != null) {
            // The listener gets the full accumulated list, not only the page just loaded.
            songsListener.onSongsLoaded(songs);
        }
    }
    
    @Override
    public void refresh() {
        // Clearing first keeps the next first page from being appended after the old songs.
        songs.clear();
        super.refresh();
    }

    @Override
    public int getCount() {
        return songs == null ? -1 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null){
            holder = new ViewHolder(this);
            // The row is inflated with no parent, and the holder keeps the lookups so recycled
            // rows skip findViewById.
            v = activity.getLayoutInflater().inflate(R.layout.emusic_item, null);
            holder.cover = (ImageView)v.findViewById(R.id.ivCover);
            holder.musicName = (TextView)v.findViewById(R.id.tvMusicName);
            holder.author = (TextView)v.findViewById(R.id.tvAuthor);
            holder.price = (TextView)v.findViewById(R.id.tvPrice);
            holder.buyDay = (TextView)v.findViewById(R.id.buy_day);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }
        EMusicItem e = getSong(position);
        if (e != null) {
            holder.musicName.setText(e.musicName);
            if (TextUtils.isEmpty(e.singerName)) {
                holder.author.setText(R.string.author_singer_default);
            } else {
                holder.author.setText(e.singerName);
            }
            // The price is appended as a Double, so a price of 2.0 shows as "￥ 2.0".
            holder.price.setText("￥ " + e.price);
            Logger.debug("EMusicAdapter", "Count = " + getCount() + " Position = " + position);
            // The placeholder is set first so a recycled row doesn't show the previous song's
            // cover while the new one loads.
            holder.cover.setImageResource(R.drawable.music_e_default);
            loadCover(holder.cover, e.musicId, e.picUrl);
            holder.buyDay.setText(String.valueOf(e.orderTime));
        }
        return v;
    }
}
