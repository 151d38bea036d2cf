/*
 * Parcelable creator for Freebook: createFromParcel rebuilds a book through its Parcel
 * constructor, and newArray returns a typed Freebook array of the requested size.
 */
package com.weltetia.cloud.jbox.ebook;

import android.os.Parcel;
import android.os.Parcelable;

class FreeBookCreator implements Parcelable.Creator {

    public Freebook fromParcel(Parcel parcel) {
        return new Freebook(parcel);
    }

    public Freebook[] newFreeBookArray(int size) {
        return new Freebook[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newFreeBookArray(size);
    }
}
