/*
 * Parcelable creator for JDMixBook: createFromParcel rebuilds a book through its Parcel
 * constructor, and newArray returns a typed JDMixBook array of exactly the requested size with
 * every slot null.
 */
package com.weltetia.cloud.jbox.ebook;

import android.os.Parcel;
import android.os.Parcelable;

class JDMixBookCreator implements Parcelable.Creator {

    final JDMixBook book;

    JDMixBookCreator(JDMixBook book) {
        this.book = book;
    }

    public JDMixBook fromParcel(Parcel parcel) {
        return new JDMixBook(parcel);
    }

    public JDMixBook[] newJDMixBookArray(int size) {
        return new JDMixBook[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newJDMixBookArray(size);
    }
}
