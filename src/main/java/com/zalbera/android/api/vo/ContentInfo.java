/*
 * Large content record that can be written to a Parcel and rebuilt from one. CREATOR calls the
 * private Parcel constructor, which delegates to readFromParcel, so readFromParcel and
 * writeToParcel define the format together and must list fields in identical order. Most fields
 * are strings; downloadStatus and downloadId are the only ints and sit at their own points in the
 * sequence. The public no-argument constructor leaves every field at its default for callers to
 * fill in directly.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentInfo implements Parcelable{
	
	public String bookPrice;
	
	public String clickUserNumber;
	public String readedUserNumber;

	public static class BookStatus{
		public static final int DOWNLOAD_NONE = 0;
		public static final int DOWNLOADING = 1;
		public static final int DOWNLOAD_FINISH = 2;
	}
	/**
	 * Left out of the parcel format, like resultCode, type and shareMsg.
	 */
	public String downLoadNumber;
	public String language;
	public String addTime; // add time
	public String content; // 分享内容
	public String amount;
	public String rank;
	public String publisherId;
	public String publisherName;
	public String size;
	public String bigLogo;
	public String regularPrice;
	public String promotionPrice;
	public String lastUpdated;
	public String contentId;
	public String downloadCount; // 下载次数
	public String downloadUrl; // 下载的URL
	public String resultCode;
	public String resultMsg;
	public String drmType;
	public String isFree;
	public String imgUrl; // image url
	public String timeDuration;
	public String contentType;
	public String type;
	public String url;
	public String description;
	public String listPrice;

	public String promotionRate;
	public String borrowPrice;
	public String Identifier;
	public String personName;
	public String catalogName;
	
	public String rankUserNumber;

	public String coverImgUrl;
	public String shareUserId;
	
	public String shareMsg;
	
	public String resultDescription;
	
	public String isPurchased;
		
	public String parentContentId;
	
	public String hasChildContent;
	public String hasChildItem;
	
	public String blurb;
	
	public String Contributor;
	public String idType;
	public String idValue;
	public String productId;
	public String regularProductId;
	
	public String bookComment;
	public String bookUrl;
	public String summary;
	public String middleLogo;
	
	public String score;
	public String smallLogo;
	public String title;
	public String publishDate;
	
	/**
	 * Ints, so they default to 0 on a fresh instance, unlike the null string fields.
	 */
	public int downloadStatus;
	public int downloadId;

	/**
	 * Rebuilds through the private constructor; newArray only allocates and fills no elements.
	 */
	public static final Parcelable.Creator<ContentInfo> CREATOR = new Parcelable.Creator<ContentInfo>(){
		//实现从source中创建出类的实例的功能
		@Override
		public ContentInfo createFromParcel(Parcel source) {
			return new ContentInfo(source); // 调用私有构造函数 
		}
		@Override
		public ContentInfo[] newArray(int size) {
			return new ContentInfo[size];
		}
	};
	
	/**
	 * Private, so only CREATOR in this class calls it; it fills fields through readFromParcel.
	 */
	private ContentInfo(Parcel src) {
		readFromParcel(src);
	}
	
	/**
	 * Leaves every field null or 0 for the caller to assign.
	 */
	public ContentInfo() {}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes every field except downLoadNumber, resultCode, type and shareMsg, which therefore
		// come back null after a round trip.
		dest.writeString(contentId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(smallLogo);
		dest.writeString(score);
		dest.writeString(publishDate);
		dest.writeString(size);
		dest.writeString(lastUpdated);
		dest.writeString(isPurchased);
		dest.writeString(Identifier);
		dest.writeString(resultDescription);
		
		dest.writeString(parentContentId);
		dest.writeString(isFree);
		dest.writeString(hasChildContent);
		dest.writeString(hasChildItem);
		dest.writeString(drmType);
		dest.writeString(blurb);
		dest.writeString(bigLogo);
		dest.writeString(middleLogo);

		dest.writeString(rank);
		dest.writeString(rankUserNumber);
		dest.writeString(clickUserNumber);
		dest.writeString(readedUserNumber);
		dest.writeString(publisherId);
		dest.writeString(publisherName);
		dest.writeString(language);

		dest.writeString(listPrice);
		dest.writeString(regularPrice);
		dest.writeString(promotionPrice);
		dest.writeString(promotionRate);
		dest.writeString(borrowPrice);
		dest.writeString(regularProductId);
		dest.writeString(timeDuration);
		dest.writeString(Contributor);
		dest.writeString(idType);
		dest.writeString(idValue);
		
		dest.writeString(productId);
		// One of two ints in the sequence; readFromParcel must call readInt here after productId,
		// and again for downloadId after personName.
		dest.writeInt(downloadStatus);
		dest.writeString(personName);
		dest.writeInt(downloadId);
		dest.writeString(bookComment);
		dest.writeString(summary);
		dest.writeString(resultMsg);
		dest.writeString(contentType);
		dest.writeString(amount);
		dest.writeString(bookUrl);
		dest.writeString(coverImgUrl);
		dest.writeString(shareUserId);
		dest.writeString(catalogName);
		dest.writeString(downloadCount);
		dest.writeString(downloadUrl);
		dest.writeString(url);
		dest.writeString(addTime);
		dest.writeString(content);
		dest.writeString(imgUrl);
		dest.writeString(bookPrice);
	}
	/**
	 * Being public, it can also refill an existing instance; it overwrites every written field and
	 * leaves the four unwritten ones as they were.
	 */
	public void readFromParcel(Parcel src){
		contentId = src.readString();
		title = src.readString();
		description = src.readString();
		smallLogo = src.readString();
		score = src.readString();
		publishDate = src.readString();
		size = src.readString();
		lastUpdated = src.readString();
		isPurchased = src.readString();
		Identifier = src.readString();
		resultDescription = src.readString();
		
		parentContentId = src.readString();
		isFree = src.readString();
		hasChildContent = src.readString();
		hasChildItem = src.readString();
		drmType = src.readString();
		blurb = src.readString();
		bigLogo = src.readString();
		middleLogo = src.readString();

		rank = src.readString();
		rankUserNumber = src.readString();
		clickUserNumber = src.readString();
		readedUserNumber = src.readString();
		publisherId = src.readString();
		publisherName = src.readString();
		language = src.readString();
		listPrice = src.readString();
		regularPrice = src.readString();
		promotionPrice = src.readString();
		
		promotionRate = src.readString();
		borrowPrice = src.readString();
		regularProductId = src.readString();
		timeDuration = src.readString();
		Contributor = src.readString();
		idType = src.readString();
		idValue = src.readString();
		
		productId = src.readString();
		// Mirrors the writeInt calls; reading a string here instead would shift every later field.
		downloadStatus = src.readInt();
		personName = src.readString();
		downloadId = src.readInt();
		bookComment = src.readString();
		summary = src.readString();
		resultMsg = src.readString();

		contentType = src.readString();
		amount = src.readString();
		bookUrl = src.readString();
		coverImgUrl = src.readString();
		shareUserId = src.readString();
		catalogName = src.readString();
		downloadCount = src.readString();
		downloadUrl = src.readString();
		url = src.readString();
		addTime = src.readString();
		content = src.readString();
		imgUrl = src.readString();
		// The last value read, so anything appended to writeToParcel needs a matching read after
		// this line.
		bookPrice = src.readString();
	}

}
