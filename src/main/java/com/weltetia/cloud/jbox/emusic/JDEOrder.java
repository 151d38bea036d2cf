/*
 * Purchase order parsed from the server's JSON, holding an order id, a creation time and a list of
 * songs. parseList reads the total count into the static totalCount and turns each entry of the
 * data array into an order, and each order builds one JDESong per detail entry. Orders also travel
 * through Parcels, where the songs, the id and the time are written and read back in the same
 * sequence. Equality and the hash code depend only on orderId.
 */
package com.weltetia.cloud.jbox.emusic;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class JDEOrder implements Parcelable, Comparable {

	public Long orderId;
	
	public String orderTime;
	
	public ArrayList<JDESong> songs;

	/**
	 * parseList sets this from the response count, and EMusicItem copies it into orderCount.
	 */
	public static int totalCount = 0;
	
	public JDEOrder(HttpResponse response) {
		if (response != null) {
			Logger.debug("JDEOrder", "JDEMusic : " + response.toString());
			orderId = response.getLongValue("orderId");
			orderTime = response.getStringValue("created");
			// Replaces every T with a space, which turns the ISO date-time separator into a space
			// for display.
			orderTime = orderTime.replace("T", " ");
			try {
				JsonArray array = response.getJsonArray("simpleOrderDetailLst");
				if (array != null) {
					int count = array.length();
					// songs stays null when the detail array is missing, and EMusicItem.fromOrders
					// skips such orders.
					songs =  new ArrayList<JDESong>();
					for (int i = 0; i < count; i++) {
						JDESong song = new JDESong(array.getObject(i));
						
						songs.add(song);
					}
				}
			} catch (Exception e) {
				// A failure partway through keeps the songs that were read before it.
				e.printStackTrace();
			}
		}
		
	}
	
	public static final ArrayList parseList(HttpResponse result) {
		ArrayList books = null;
		Logger.debug("JDEOrder", "result : " + result.toString());
		try {
			totalCount = result.getInt("count");
			JsonArray array = result.getJsonArray("data");
			// A missing data array returns null, which fromOrders turns into an empty list.
			if (array == null) {
				return null;
			}
			int count = array.length();
			books = new ArrayList();
			for (int i = 0; i < count; i++) {
				books.add(new JDEOrder(array.getObject(i)));
			}
		} catch (JSONException e) {
			// After a JSONException the result is null if the failure came before the list was
			// created, and otherwise it holds the orders parsed so far.
			e.printStackTrace();
		}
		return books;
	}
	
	public JDEOrder(Parcel source) {
		Logger.debug("JDEOrder", "JDEOrder : " + source.toString());
		// Fields must be read in the order writeToParcel writes them: songs, then id, then time.
		songs = source.createTypedArrayList(JDESong.CREATOR);
		orderId = source.readLong();
		orderTime = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash matches equals, since both depend only on orderId.
		result = prime * result + ((orderId == null) ? 0 : orderId.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JDEOrder other = (JDEOrder) obj;
		if (orderId == null) {
			if (other.orderId != null)
				return false;
		} else if (!orderId.equals(other.orderId))
			return false;
		return true;
	}

	@Override
	public int compareTo(Object o) {
		return compareWith((JDEOrder) o);
	}
	
	public int compareWith(JDEOrder other) {
		return 0;
	}

	public static final Creator CREATOR = new JDEOrderCreator();
	
	@Override
	public String toString() {
		return "JDBook [ orderId=" + orderId + ", orderId=" + orderId + ", orderTime=" + orderTime + "]";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Logger.debug("JDEOrder", "writeToParcel : " + dest.toString());
		dest.writeTypedList(songs);
		dest.writeLong(orderId);
		dest.writeString(orderTime);
	}
}
