/*
 * Lists free e-books in a ListView from one request made as soon as the adapter is built. The
 * constructor registers the adapter as the list's scroll listener and calls onDone, which
 * dismisses any tip dialog and posts the request with FreeBookCallback. That callback appends the
 * parsed Freebook items to books, then on the UI thread notifies the listener and refreshes the
 * rows. getView binds rows through FreeBookViewHolder, and loadCover serves covers from
 * ThumbnailCache or loads them via ImageUtil.
 */
package com.weltetia.cloud.jbox.ebook;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FreeBookAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Package-private so that FreeBookCallback and its runnables can append to it and inspect it;
     * methods in this class only ever add to it.
     */
    ArrayList books = new ArrayList();
    BaseActivity activity;
    private ListView listView;
    private String requestUrl;
    /**
     * Given the full list each time the update runnable runs; it is skipped while still null.
     */
    FreeBookListener listener;

    public FreeBookAdapter(BaseActivity activity, ListView listView, String requestUrl) {
        this.requestUrl = requestUrl;
        this.activity = activity;
        this.listView = listView;
        // A null list view is tolerated here, and the request is still sent.
        if (this.listView != null) {
            this.listView.setOnScrollListener(this);
        }

        // The only fetch in this class starts here, during construction; no other method issues
        // another request.
        onDone();
    }

    private void onDone() {
        BaseActivity.dismissTipDialog(activity);
        CommonHttpUtils.postJsonTimed(requestUrl, null, new FreeBookCallback(this), BaseActivity.lastActiveTime);
    }

    /**
     * Appends a parsed batch from FreeBookCallback.onEnd; a null or empty batch changes nothing.
     */
    void addBooks(ArrayList books) {
        if (books != null && books.size() > 0) {
            this.books.addAll(books);
        }
    }

    public Freebook getBook(int position) {
        // Out-of-range positions give null: with 2 books, position 2 returns null instead of
        // throwing.
        return (position >= 0 && position < getCount() ? (Freebook) books.get(position) : null);
    }

    public void loadCover(ImageView imageView, Long id, String imageUrl) {
        Logger.debug("FreeBookAdapter", "setFileIcon()");
        // Uses the same book_ key scheme and ThumbnailCache as EBookListAdapter, so both lists
        // reuse the cached cover for the same book id.
        String cacheName = "book_" + id;
        Bitmap cache = ThumbnailCache.getInstance().get(cacheName);
        if ((cache != null) && (!cache.isRecycled())) {
            Logger.debug("FreeBookAdapter", "get from cache");
            imageView.setImageBitmap(cache);
        } else {
            ImageUtil.loadBitmapIntoView(
                    FileUtils.getImageCachePath(cacheName),
                    new WeakReference(imageView),
                    cacheName,
                    imageUrl
            );
        }
    }

    public void setListener(FreeBookListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Reports -1 for a null list; otherwise it returns the number of books held.
        return (books == null ? -1 : books.size());
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FreeBookViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FreeBookViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.free_book_item, null);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.ivCover);
            viewHolder.bookName = (TextView) convertView.findViewById(R.id.tvBookName);
            viewHolder.author = (TextView) convertView.findViewById(R.id.tvAuthor);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tvPrice);
            viewHolder.buyDay = (TextView) convertView.findViewById(R.id.buy_day);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FreeBookViewHolder) convertView.getTag();
        }
        Freebook book = getBook(position);
        if (book != null) {
            viewHolder.bookName.setText(book.name);
            viewHolder.author.setText(book.author);
            viewHolder.price.setText("￥ " + book.price);
            // The default cover is set before loading, so a reused row does not keep the previous
            // book's image.
            viewHolder.cover.setImageResource(R.drawable.book_e_default);
            // Unlike the purchased-book list, this adapter leaves the buy-day view untouched.
            loadCover(viewHolder.cover, book.bookId, book.imageUrl);
        }
        return convertView;
    }

    /**
     * These scroll callbacks do no paging: onScroll is empty and a state change is only logged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.debug("FreeBookAdapter", "onScrollStateChanged");
    }
}
