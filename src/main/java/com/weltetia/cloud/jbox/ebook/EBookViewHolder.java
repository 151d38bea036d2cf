package com.weltetia.cloud.jbox.ebook;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views are cached in the row's tag, so a reused row skips findViewById.
 */
class EBookViewHolder {
    public ImageView cover;
    public TextView bookName;
    public TextView author;
    public TextView price;
    public TextView buyDay;
}
