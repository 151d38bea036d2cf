/*
 * Adapts a list of JDFile items into pager views, showing a cached or freshly decoded bitmap for
 * each file and falling back to a delayed detail fetch when none can be decoded. Decoded bitmaps
 * are kept in the activity's detailMap behind soft references keyed by file id, so memory pressure
 * may clear them and force a later decode. Binding writes into the activity's shared fields, and
 * the DelayedImageLoader it spawns reads them back on another thread.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.util.ImageUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Backs the photo pager. Each getView call also sets the activity's position, currentFile, loading
 * flag and title, so the view bound last decides those shared values; delete and send read the
 * gallery's selected photo instead.
 */
public class DisplayPhotoAdapter extends BaseAdapter {
    ArrayList items;
    private Context context;
    final DisplayPhotoActivity activity;

    public DisplayPhotoAdapter(DisplayPhotoActivity activity, Context mContext, ArrayList items) {
        this.activity = activity;
        this.context = mContext;
        this.items = items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so after setItems the same id can name a different file.
        return position;
    }

    @Override
    public View getView(final int _position, View view, ViewGroup parent) {
        activity.position = _position;
        activity.loading = false;
        ImageViewHolder holder;
        if (view == null) {
            holder = new ImageViewHolder(activity);
            view = LayoutInflater.from(context).inflate(R.layout.image_layout, null);
            holder.image = (ImageView) view.findViewById(R.id.iv);
            holder.layout = (LinearLayout) view.findViewById(R.id.linearlayout);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }
        // A reused view may still show the previous file's image, so it is hidden and the
        // placeholder layout shown before the new file is resolved.
        holder.image.setVisibility(View.GONE);
        holder.layout.setVisibility(View.VISIBLE);

        activity.currentFile = (JDFile) items.get(_position);
        holder.image.setTag(activity.currentFile.getFileId());
        holder.layout.setTag(activity.position);
        String url = activity.currentFile.getLocalAbsolutePath();
        Bitmap bitmap = null;
        SoftReference<Bitmap> dr = (SoftReference<Bitmap>) activity.detailMap.get(activity.currentFile.getFileId());

        if (dr != null) {
            bitmap = dr.get();
        }
        // A failed decode still stores a soft reference to null, so the next bind of this file
        // tries decoding again.
        if (bitmap == null) {
            bitmap = ImageUtil.decodeBitmapFromFile(url, 0, 0);
            dr = new SoftReference(bitmap);
            activity.detailMap.put(activity.currentFile.getFileId(), dr);
        }

        if (bitmap != null) {
            activity.loading = true;
            holder.image.setBackgroundDrawable(null);
            holder.image.setImageBitmap(bitmap);
            activity.titleLabel.setText(activity.currentFile.getFileName());
            holder.image.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
        } else {
            activity.titleLabel.setText(activity.currentFile.getFileName());
            // Swiping through positions 3, 4 and 5 within a second starts three loaders; only the
            // one for 5 still matches selectedPosition when it wakes.
            DelayedImageLoader task = new DelayedImageLoader(this, _position);
            new Thread(task).start();
        }
        return view;
    }
}
