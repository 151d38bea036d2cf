/*
 * Models one free e-book read from a JSON response and carries it between components as a
 * Parcelable. The HttpResponse constructor copies each field, replaces a missing author with a
 * fixed fallback string, and derives a cache path for the cover. parseBookList builds one instance
 * for each entry of the "bookList" array. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. thumbnailUrl is not parcelled, so it is null after unparcelling.
 * Equality and hashing depend on bookId alone, and compareBooks ranks all books equally.
 */
package com.weltetia.cloud.jbox.ebook;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.util.FileUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 免费电书
 * 
 */
public class Freebook implements Parcelable, Comparable {

    /**
     * The only field that equals and hashCode look at.
     */
    public Long bookId;

    public String name;

    public String format;

    public String size;

    public String price;

    public String author;

    public String publisher;

    public String imageUrl;

    public String thumbnailUrl;

    public String star;

    /**
     * A null response leaves every field null, including thumbnailUrl.
     */
    public Freebook(HttpResponse response) {
        if (response != null) {
            this.bookId = response.getLongValue("ebookId");
            this.name = response.getStringValue("name");
            this.format = response.getStringValue("formatMeaning");
            this.size = response.getStringValue("fileSize");
            this.price = response.getStringValue("price");
            this.author = response.getStringValue("author");
            // The check is case-insensitive, so an author such as "NULL" or "Null Press" is also
            // replaced with the fallback.
            if (TextUtils.isEmpty(this.author) || this.author.toLowerCase().contains("null")) {
                this.author = "\u4f5a\u540d";
            }
            this.publisher = response.getStringValue("publisher");
            this.imageUrl = response.getStringValue("imageUrl");
            this.star = response.getStringValue("star");

            // thumbnailUrl is derived locally from the cover URL and never read from the JSON.
            this.thumbnailUrl = FileUtils.getCacheFilePath(imageUrl);

        }
    }

    /**
     * Returns null when "bookList" is absent, or when getJsonArray throws before the list is
     * created. An empty array gives an empty list.
     */
    public final static ArrayList parseBookList(HttpResponse response) {
        ArrayList mBooks = null;
        try {
            JsonArray jsonArray = response.getJsonArray("bookList");
            if (jsonArray == null) {
                return null;
            }
            int size = jsonArray.length();
            mBooks = new ArrayList();
            for (int i = 0; i < size; i++) {
                mBooks.add(new Freebook(jsonArray.getResponse(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // on a parse error the books read so far are returned
        return mBooks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(Object another) {
        return compareBooks((Freebook) another);
    }

    @Override
    public int hashCode() {
        // Only bookId is hashed, so a null bookId gives 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bookId == null) ? 0 : bookId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so a subclass instance never equals a Freebook.
        if (getClass() != obj.getClass())
            return false;
        Freebook other = (Freebook) obj;
        if (bookId == null) {
            if (other.bookId != null)
                return false;
        } else if (!bookId.equals(other.bookId))
            return false;
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bookId);
        dest.writeString(this.name);
        dest.writeString(this.format);
        dest.writeString(this.size);
        dest.writeString(this.price);
        dest.writeString(this.author);
        dest.writeString(this.publisher);
        dest.writeString(this.imageUrl);
        dest.writeString(this.star);
    }

    /**
     * Always 0, so a stable sort such as Collections.sort leaves the list in its original order.
     */
    public int compareBooks(Freebook another) {
        return 0;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. thumbnailUrl stays null because it
     * is not restored.
     */
    public Freebook(Parcel in) {
        this.bookId = in.readLong();
        this.name = in.readString();
        this.format = in.readString();
        this.size = in.readString();
        this.price = in.readString();
        this.author = in.readString();
        this.publisher = in.readString();
        this.imageUrl = in.readString();
        this.star = in.readString();
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects.
     */
    public static final Parcelable.Creator CREATOR = new FreeBookCreator();

    public String toString() {
        // The price is labelled jdPrice and the publisher is labelled publish in this output.
        return "Freebook [bookId=" + bookId + ", name=" + name + ", format=" + format + ", size=" + size + ", jdPrice=" + price + ", author=" + author + ", publish=" + publisher + ", imgUrl=" + imageUrl + ", star="
                + star + "]";
    }
}
