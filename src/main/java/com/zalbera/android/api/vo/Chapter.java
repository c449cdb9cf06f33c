/*
 * Chapter record that writeToParcel flattens and CREATOR rebuilds, both using the same field
 * order.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class Chapter implements Parcelable{
	public String chapterId;
	public String chapterName;
	public String chapterUrl;

	/**
	 * Boxed Integer but written with writeInt, so it must be non-null before writeToParcel or
	 * unboxing throws NullPointerException.
	 */
	public Integer position;
	public String resourceUrl;

	public String resultCode;
	public String resultMsg;
	public String amount;
	
	public String contentId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(chapterId);
		dest.writeString(chapterName);
		dest.writeString(chapterUrl);
		dest.writeString(resultCode);
		dest.writeString(resultMsg);
		dest.writeString(amount);
		// position sits between amount and resourceUrl rather than in declaration order, and
		// createFromParcel reads it at the same point.
		dest.writeInt(position);
		dest.writeString(resourceUrl);
		dest.writeString(contentId);
	}

	public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
		@Override
		public Chapter createFromParcel(Parcel source) {
			Chapter chapter = new Chapter();
			chapter.chapterId = source.readString();
			chapter.chapterName = source.readString();
			chapter.chapterUrl = source.readString();
			chapter.resultCode = source.readString();
			chapter.resultMsg = source.readString();
			chapter.amount = source.readString();
			// readInt yields an int that is boxed into position, so a rebuilt Chapter always has a
			// non-null position.
			chapter.position = source.readInt();
			chapter.resourceUrl = source.readString();
			chapter.contentId = source.readString();
			return chapter;
		}

		@Override
		public Chapter[] newArray(int size) {
			return new Chapter[size];
		}
	};

}
