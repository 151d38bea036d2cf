/*
 * One song within an order. It is read from a detail JSON object, whose itemId, itemName,
 * imagePath, jdPrice, zhName and type entries fill the fields. A song also round-trips through a
 * Parcel, where the fields are written in one fixed sequence and the Parcel constructor reads them
 * back in that same sequence.
 */
package com.weltetia.cloud.jbox.emusic;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

public class JDESong implements Parcelable, Comparable {
	
	public Long musicId;
	
	public String musicName;
	
	public String imgUrl;
	
	public Double price;
	
	public String singerName;
	
	public Integer type;

	public JDESong(HttpResponse response) {
		// A null response leaves every field null.
		if (response != null) {
			Logger.debug("ESong", "JDEMusic : " + response.toString());
			musicId = response.getLongValue("itemId");
			musicName = response.getStringValue("itemName");
			imgUrl = response.getStringValue("imagePath");
			price = response.getDoubleValue("jdPrice");
			singerName = response.getStringValue("zhName");
			type = response.getIntValue("type");
		}
	}
	
	public JDESong(Parcel source) {
		Logger.debug("ESong", "JDEMusic : " + source.toString());
		// Fields must be read in the order writeToParcel writes them: id, name, image, price,
		// type, singer.
		musicId = source.readLong();
		musicName = source.readString();
		imgUrl = source.readString();
		price = source.readDouble();
		type = source.readInt();
		singerName = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Logger.debug("ESong", "writeToParcel : " + dest.toString());
		// The boxed fields are unboxed as they are written, so each one must be set first.
		dest.writeLong(musicId);
		dest.writeString(musicName);
		dest.writeString(imgUrl);
		dest.writeDouble(price);
		dest.writeInt(type);
		dest.writeString(singerName);
	}
	
	@Override
	public int compareTo(Object o) {
		return compareWith((JDEOrder) o);
	}
	
	public int compareWith(JDEOrder other) {
		return 0;
	}

	public static final Creator CREATOR = new JDESongCreator();
	
	@Override
	public String toString() {
		return "ESong musicId=" + musicId + ", musicName=" + musicName + ", imgUrl=" + imgUrl + ", price=" + price + ", type=" + type + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
