/*
 * Publisher data that writes itself to a Parcel; the six fields go out in the order int, String,
 * String, String, int, String.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 出版社信息
 * 
 * 
 */
public class Publish implements Parcelable {

	public int bookCount;

	public String publisherId;

	public String publisherName;

	public String logoImgUrl;

	public int amount;

	public String summary;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Any reader of this Parcel must read bookCount first and summary last, matching these
		// writeInt and writeString calls one for one.
		parcel.writeInt(bookCount);
		parcel.writeString(publisherId);
		parcel.writeString(publisherName);
		parcel.writeString(logoImgUrl);
		parcel.writeInt(amount);
		parcel.writeString(summary);
	}
}
