/*
 * Book info record that can be written to and rebuilt from a Parcel. writeToParcel writes all
 * eleven string fields in declaration order, and CREATOR reads them back in that same order into a
 * new instance.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class BookInfo implements Parcelable {
	public String infoId;
	public String title;
	public String content;
	public String imgUrl;
	public String amount;
	public String sendDate;
	public String source;
	
	public String bookId;
	public String smallImgUrl;
	
	public String publisherId;
	public String publisherName;

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(infoId);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imgUrl);
		dest.writeString(amount);
		dest.writeString(sendDate);
		dest.writeString(source);
		dest.writeString(bookId);
		dest.writeString(smallImgUrl);
		dest.writeString(publisherId);
		dest.writeString(publisherName);
	}

	/**
	 * Reads must follow exactly the order writeToParcel writes. A new field has to be added at the
	 * same position in both, or later fields land in the wrong slots.
	 */
	public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
		@Override
		public BookInfo createFromParcel(Parcel in) {
			BookInfo info = new BookInfo();
			info.infoId = in.readString();
			info.title = in.readString();
			info.content = in.readString();
			info.imgUrl = in.readString();
			info.amount = in.readString();
			info.sendDate = in.readString();
			info.source = in.readString();
			info.bookId = in.readString();
			info.smallImgUrl = in.readString();
			info.publisherId = in.readString();
			info.publisherName = in.readString();
			return info;
		}

		@Override
		public BookInfo[] newArray(int size) {
			return new BookInfo[size];
		}
	};
}
