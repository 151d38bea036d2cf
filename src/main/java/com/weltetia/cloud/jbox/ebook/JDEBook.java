/*
 * Models one purchased e-book order from a paged JSON response and carries it between components
 * as a Parcelable. parseBookList records the paging numbers in four static fields shared by every
 * instance, then builds one JDEBook per "resultList" entry through the HttpResponse constructor.
 * That constructor copies the fields, replaces a missing author with a fixed fallback string, and
 * derives a cached cover path. writeToParcel and the Parcel constructor pair the fields in the
 * same order, and thumbnailUrl is left out of both. Equality and hashing depend on bookId alone,
 * and compareBooks treats all books as equal.
 */
package com.weltetia.cloud.jbox.ebook;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.FileUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 图书
 *
 */
public class JDEBook implements Parcelable, Comparable {

    public String author;

    /**
     * The only field that equals and hashCode compare.
     */
    public Long bookId;

    /**
     * The Integer, Long and Double fields are unboxed by writeToParcel and reboxed by the Parcel
     * constructor.
     */
    public Integer bookType;

    public String bookTypeName;

    public Integer format;

    public String formatMeaning;

    public String imageUrl;

    public String largeImageUrl;

    public String thumbnailUrl;

    public String name;

    public Long orderId;

    public Integer orderStatus;

    public String statusName;

    public String orderTime;

    public Double price;

    public Integer sentStatus;

    /**
     * 文件大小
     */
    public Long size;

    /**
     * These four statics are shared by all instances, and each parseBookList call overwrites them
     * with the paging numbers of the last response it read.
     */
    public static int totalAmount = 0;

    public static int currentPage = 0;

    public static int pageSize = 0;

    public static int totalPage = 0;

    /**
     * Leaves every field null.
     */
    public JDEBook() {

    }

    /**
     * A null response leaves every field null, including thumbnailUrl.
     */
    public JDEBook(HttpResponse bookJsonObj) {
        if (bookJsonObj != null) {
            this.author = bookJsonObj.getStringValue("author");
            // The check is case-insensitive, so any author text containing "null" in any case gets
            // the fallback.
            if (TextUtils.isEmpty(this.author) || this.author.toLowerCase().contains("null")) {
                this.author = "\u4f5a\u540d";
            }
            this.bookId = bookJsonObj.getLongValue("bookId");
            this.bookType = bookJsonObj.getInteger("bookType");
            this.bookTypeName = bookJsonObj.getStringValue("bookTypeName");
            this.format = bookJsonObj.getInteger("format");
            this.formatMeaning = bookJsonObj.getStringValue("formatMeaning");
            // The JSON keys differ from the field names here: "imgUrl" fills imageUrl, and
            // "largeSizeImgUrl" fills largeImageUrl.
            this.imageUrl = bookJsonObj.getStringValue("imgUrl");
            this.largeImageUrl = bookJsonObj.getStringValue("largeSizeImgUrl");
            this.name = bookJsonObj.getStringValue("name");
            this.orderId = bookJsonObj.getLongValue("orderId");
            this.orderStatus = bookJsonObj.getInteger("orderStatus");
            this.statusName = bookJsonObj.getStringValue("statusName");
            this.orderTime = bookJsonObj.getStringValue("orderTime");
            this.price = bookJsonObj.getDoubleValue("price");
            this.sentStatus = bookJsonObj.getInteger("sentStatus");
            this.size = bookJsonObj.getLongValue("size");

            // thumbnailUrl is computed locally from imageUrl and never read from the JSON.
            this.thumbnailUrl = FileUtils.getCacheFilePath(imageUrl);

        }
    }

    /**
     * Always 0, so a stable sort keeps the server's order.
     */
    public int compareBooks(JDEBook another) {

        return 0;
    }

    /**
     * An instance method that still writes the shared statics. If a paging read throws
     * JSONException, the list is never created and null is returned, and any statics already
     * assigned keep their new values. A missing "resultList" also returns null.
     */
    public ArrayList parseBookList(HttpResponse response) {
        JsonArray jsonArray;
        ArrayList mBooks = null;
        try {
            JDEBook.totalAmount = response.getInt("amount");
            JDEBook.currentPage = response.getInt("currentPage");
            JDEBook.pageSize = response.getInt("pageSize");
            JDEBook.totalPage = response.getInt("totalPage");

            jsonArray = response.getJsonArray("resultList");
            if (jsonArray == null) {
                return null;
            }
            int size = jsonArray.length();
            mBooks = new ArrayList();
            for (int i = 0; i < size; i++) {
                mBooks.add(new JDEBook(jsonArray.getResponse(i)));
            }
        } catch (JSONException e) {
            // Stack traces are printed only while Logger.debugEnabled is set. Otherwise the error
            // is dropped silently.
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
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
        return compareBooks((JDEBook) another);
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
        // The classes must match exactly, so a subclass instance never equals a JDEBook.
        if (getClass() != obj.getClass())
            return false;
        JDEBook other = (JDEBook) obj;
        if (bookId == null) {
            if (other.bookId != null)
                return false;
        } else if (!bookId.equals(other.bookId))
            return false;
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author);
        dest.writeLong(this.bookId);
        dest.writeInt(this.bookType);
        dest.writeString(this.bookTypeName);
        dest.writeInt(this.format);
        dest.writeString(this.formatMeaning);
        dest.writeString(this.imageUrl);
        dest.writeString(this.largeImageUrl);
        dest.writeString(this.name);
        dest.writeLong(this.orderId);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.statusName);

        dest.writeString(this.orderTime);
        dest.writeDouble(this.price);
        dest.writeInt(this.sentStatus);
        dest.writeLong(this.size);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. thumbnailUrl is not restored
     * and stays null.
     */
    public JDEBook(Parcel in) {
        this.author = in.readString();
        this.bookId = in.readLong();
        this.bookType = (Integer) in.readInt();
        this.bookTypeName = in.readString();
        this.format = (Integer) in.readInt();
        this.formatMeaning = in.readString();
        this.imageUrl = in.readString();
        this.largeImageUrl = in.readString();
        this.name = in.readString();
        this.orderId = in.readLong();
        this.orderStatus = (Integer) in.readInt();
        this.statusName = in.readString();
        this.orderTime = in.readString();
        this.price = in.readDouble();
        this.sentStatus = (Integer) in.readInt();
        this.size = in.readLong();
    }

    /**
     * An instance field, so each book builds its own JDEBookCreator and passes itself to it.
     */
    public Parcelable.Creator creator = new JDEBookCreator(this);

    @Override
    public String toString() {
        return "JDBook [author=" + author + ", bookId=" + bookId + ", bookType=" + bookType + ", bookTypeName=" + bookTypeName + ", format=" + format + ", formatMeaning=" + formatMeaning + ", imgUrl=" + imageUrl
                + ", largeSizeImgUrl=" + largeImageUrl + ", orderId=" + orderId + ", orderStatus=" + orderStatus + ", orderTime=" + orderTime + ", price=" + price + ", sentStatus=" + sentStatus + ", size=" + size
                + ", name=" + name + "]";
    }

}
