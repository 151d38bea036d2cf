/*
 * Parcelable creator exposed as JDESong.CREATOR; its generic methods delegate to typed helpers
 * that rebuild a song from a Parcel or allocate an array.
 */
package com.weltetia.cloud.jbox.emusic;

import android.os.Parcel;
import android.os.Parcelable;

class JDESongCreator implements Parcelable.Creator {

	public JDESong createSong(Parcel source) {
		return new JDESong(source);
	}

	
	public JDESong[] newSongArray(int size) {
		return new JDESong[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createSong(source);
	}


	@Override
	public Object[] newArray(int size) {
		return newSongArray(size);
	}
}
