/*
 * Parcelable record of a periodical the user follows, held as ten Strings, counts included.
 * writeToParcel writes the ten fields with writeString, and CREATOR reads them back in the
 * identical order into a new instance, so the two sequences must change together.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户关注的专刊信息
 *
 * 
 */
public class UserAttentionInfo implements Parcelable {

    public String specialId;
    
    public String attentioncount;
    
    public String imageUrl;
    
    public String catagory;
    
    public String description;
    
    public String title;
    
    public String publishDate;
    
    public String resultCode;
    
    public String attentionreadingbook;
    
    public String createtime; 
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.specialId);
        parcel.writeString(this.attentioncount);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.catagory);
        parcel.writeString(this.description);
        parcel.writeString(this.title);
        parcel.writeString(this.publishDate);
        parcel.writeString(this.resultCode);
        parcel.writeString(this.attentionreadingbook);
        parcel.writeString(this.createtime);
    }

    public static final Parcelable.Creator<UserAttentionInfo> CREATOR = new Parcelable.Creator<UserAttentionInfo>() {
        @Override
        public UserAttentionInfo createFromParcel(Parcel parcel) {
            // Built with the implicit no-arg constructor and filled field by field, rather than
            // through a Parcel constructor.
            UserAttentionInfo info = new UserAttentionInfo();
            // Example: a Parcel holding "7" then "12" yields specialId "7" and attentioncount
            // "12"; swapping two reads here would silently swap those fields.
            info.specialId = parcel.readString();
            info.attentioncount = parcel.readString();
            info.imageUrl = parcel.readString();
            info.catagory = parcel.readString();
            info.description = parcel.readString();
            info.title = parcel.readString();
            info.publishDate = parcel.readString();
            info.resultCode = parcel.readString();
            info.attentionreadingbook = parcel.readString();
            info.createtime = parcel.readString();
            return info;
        }

        @Override
        public UserAttentionInfo[] newArray(int size) {
            return new UserAttentionInfo[size];
        }
    };
}
