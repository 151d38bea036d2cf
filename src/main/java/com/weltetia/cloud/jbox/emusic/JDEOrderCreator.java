/*
 * Parcelable creator exposed as JDEOrder.CREATOR; its generic methods delegate to typed helpers
 * that rebuild an order from a Parcel or allocate an array.
 */
package com.weltetia.cloud.jbox.emusic;

import android.os.Parcel;
import android.os.Parcelable;

class JDEOrderCreator implements Parcelable.Creator {
	
	public JDEOrder createOrder(Parcel source) {
		return new JDEOrder(source);
	}

	
	public JDEOrder[] newOrderArray(int isize) {
		return new JDEOrder[isize];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createOrder(source);
	}


	@Override
	public Object[] newArray(int isize) {
		return newOrderArray(isize);
	}
}
