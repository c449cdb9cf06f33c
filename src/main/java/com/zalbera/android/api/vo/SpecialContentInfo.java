/*
 * Periodical column data that flattens itself into a Parcel as eighteen Strings, one writeString
 * call each, in the fixed sequence shown in writeToParcel. describeContents returns 0, as the
 * object carries no file descriptors.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专刊专栏信息
 *
 * 
 */
public class SpecialContentInfo implements Parcelable {

    public String specialId;
    
    public String periods;
    
    public String imageUrl;
    
    public String catagory;
    
    public String description;
    
    public String title;
    
    public String publishDate;
    
    public String resultCode;
    
    public String createtime;
    
    public String summary;
    
    public String jumpDetail;
    
    public String showDate;

    public String periodicalNum;
    
    public String detail;
    
    public String bookId;
    
    public String publisherId;
    
    public String publisherName;
    
    public String logoImgUrl;
    
    public String userId;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The sequence runs from specialId to userId; a reader must consume the strings in exactly
        // this order, one readString per writeString, or every later field shifts.
        parcel.writeString(this.specialId);
        parcel.writeString(this.periods);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.catagory);
        parcel.writeString(this.description);
        parcel.writeString(this.title);
        parcel.writeString(this.publishDate);
        parcel.writeString(this.resultCode);
        parcel.writeString(this.createtime);
        parcel.writeString(this.summary);
        parcel.writeString(this.jumpDetail);
        parcel.writeString(this.showDate);
        parcel.writeString(this.periodicalNum);
        parcel.writeString(this.bookId);
        parcel.writeString(this.publisherId);
        parcel.writeString(this.publisherName);
        parcel.writeString(this.logoImgUrl);
        // userId is written last; a new field appended after it on both the write and read side
        // leaves the earlier positions unchanged.
        parcel.writeString(this.userId);
    }
}
