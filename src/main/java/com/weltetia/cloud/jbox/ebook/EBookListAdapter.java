/*
 * Feeds a ListView with the user's e-books, which PagedListAdapter fetches page by page.
 * onDataLoaded parses each response into JDEBook objects and appends them to the accumulated list.
 * The first time, the adapter attaches itself to the list view; after that it only notifies. The
 * optional OnBooksLoadedListener then receives the whole list. getView binds each row through a
 * view holder, and loadCover takes the cover from ThumbnailCache or hands loading to ImageUtil.
 */
package com.weltetia.cloud.jbox.ebook;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.adapter.PagedListAdapter;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EBookListAdapter extends PagedListAdapter {

    /**
     * Holds every book received so far across all loaded pages, in arrival order; getCount,
     * getBook and getItems all read this list.
     */
    private ArrayList books = new ArrayList();
    private BaseActivity activity;
    private ListView listView;
    /**
     * Optional; when set, it is given the full accumulated list after every loaded page.
     */
    private OnBooksLoadedListener listener;

    public EBookListAdapter(BaseActivity activity, ListView listView, int pageSize, String requestUrl, HttpResponse cache) {
        super(activity, listView,pageSize, requestUrl,cache);
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * Appends one page of books; a null or empty page leaves the list untouched.
     */
    private void addBooks(ArrayList books) {
        if (books != null && books.size() > 0) {
            this.books.addAll(books);
        }
    }

    /**
     * Bounds-checked lookup: positions outside 0 to getCount()-1 give null instead of throwing, so
     * with 3 books, position 3 or -1 returns null.
     */
    public JDEBook getBook(int position) {
        return (position >= 0 && position < getCount() ? (JDEBook) books.get(position) : null);
    }

    @Override
    public void onPageChanged(int newPage, String url) {
        // Shows the activity's empty view only when nothing has been loaded; the cast requires the
        // adapter's activity to be an EBookAcitivity.
        if ((books != null) && books.size() <= 0) {
            ((EBookAcitivity) activity).bookEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadCover(ImageView imageView, Long id, String imageUrl) {
        Logger.debug(logTag, "setFileIcon()");
        // The key is built from the book id (id 42 gives book_42), and the same key names the
        // on-disk cache file.
        String cacheName = "book_" + id;
        Bitmap cache = ThumbnailCache.getInstance().get(cacheName);
        // A recycled bitmap can no longer be drawn, so it is treated as a cache miss.
        if ((cache != null) && (!cache.isRecycled())) {
            Logger.debug(logTag, "get from cache");
            imageView.setImageBitmap(cache);
        } else {
            // The ImageView is held only weakly, so a discarded row view can be collected while
            // its load is still pending.
            ImageUtil.loadBitmapIntoView(
                    FileUtils.getImageCachePath(cacheName),
                    new WeakReference(imageView),
                    cacheName,
                    imageUrl
            );
        }
    }

    public void setListener(OnBooksLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public ArrayList getItems() {
        return books;
    }

    @Override
    public void onDataLoaded(HttpResponse response) {
        ArrayList parsed = new JDEBook().parseBookList(response);
        addBooks(parsed);

        // On the first page the adapter attaches itself to the list view; on later pages it only
        // notifies the already attached adapter of the new rows.
        if ((listView.getAdapter() != null) && (this.equals(listView.getAdapter()))) {
            notifyDataSetChanged();
        } else {
            listView.setAdapter(this);
        }

        if (listener != null) {
            // The listener always gets the whole accumulated list, not just the page just parsed,
            // so an emptiness check there sees the total.
            listener.onBooksLoaded(books);
        }
    }

    @Override
    public void refresh() {
        // Clearing first keeps the reloaded pages from being appended after the old ones.
        books.clear();
        super.refresh();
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
        // Rows have no stable id, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EBookViewHolder viewHolder;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new EBookViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.ebook_item, null);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.ivCover);
            viewHolder.bookName = (TextView) convertView.findViewById(R.id.tvBookName);
            viewHolder.author = (TextView) convertView.findViewById(R.id.tvAuthor);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tvPrice);
            viewHolder.buyDay = (TextView) convertView.findViewById(R.id.buy_day);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EBookViewHolder) convertView.getTag();
        }
        JDEBook book = getBook(position);
        if (book != null) {
            viewHolder.bookName.setText(book.name);
            viewHolder.author.setText(book.author);
            viewHolder.price.setText("￥ " + book.price);
            // The cover is reset to the default image first, so a recycled row does not show the
            // previous book's cover while the new one loads.
            viewHolder.cover.setImageResource(R.drawable.book_e_default);
            loadCover(viewHolder.cover, book.bookId, book.imageUrl);
            viewHolder.buyDay.setText(book.orderTime);
        }
        return convertView;
    }

}
