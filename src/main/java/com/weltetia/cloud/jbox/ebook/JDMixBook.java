package com.weltetia.cloud.jbox.ebook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book as the reader is sent it, purchased or free: the fields EbookLauncher passes on.
 */
public class JDMixBook implements Parcelable {

    public String author;

    public Long bookId;

    public Integer bookType;

    public String formatMeaning;

    public String imageUrl;

    public String largeImageUrl;

    public String name;

    public Long orderId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every boxed field must be set. The order mirrors the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author);
        dest.writeLong(this.bookId);
        dest.writeInt(this.bookType);
        dest.writeString(this.formatMeaning);
        dest.writeString(this.imageUrl);
        dest.writeString(this.largeImageUrl);
        dest.writeString(this.name);
        dest.writeLong(this.orderId);
    }

    public JDMixBook(Parcel in) {
        this.author = in.readString();
        this.bookId = in.readLong();
        this.bookType = (Integer) in.readInt();
        this.formatMeaning = in.readString();
        this.imageUrl = in.readString();
        this.largeImageUrl = in.readString();
        this.name = in.readString();
        this.orderId = in.readLong();
    }

    public Parcelable.Creator creator = new JDMixBookCreator(this);
}
