/*
 * Parcelable creator for JDEBook: createFromParcel rebuilds a book through its Parcel constructor,
 * and newArray returns a typed JDEBook array of exactly the requested size with every slot null.
 */
package com.weltetia.cloud.jbox.ebook;

import android.os.Parcel;
import android.os.Parcelable;

class JDEBookCreator implements Parcelable.Creator {

    final JDEBook book;

    JDEBookCreator(JDEBook book) {
        this.book = book;
    }

    public JDEBook fromParcel(Parcel parcel) {
        return new JDEBook(parcel);
    }

    public JDEBook[] newJDEBookArray(int size) {
        return new JDEBook[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newJDEBookArray(size);
    }
}
