/*
 * Holds one free-book row's child views so that recycled rows skip repeated view lookups.
 */
package com.weltetia.cloud.jbox.ebook;

import android.widget.ImageView;
import android.widget.TextView;

class FreeBookViewHolder {
    public ImageView cover;
    public TextView bookName;
    public TextView author;
    public TextView price;
    public TextView buyDay;
}
