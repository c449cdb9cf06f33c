/*
 * Parcelable description of a font library: name, suffix, download URL and a list of FontFile
 * entries. writeToParcel and readFromParcel handle the three strings first and the list last, in
 * one fixed order, and CREATOR rebuilds instances through the private Parcel constructor.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 字库信息
 *
 */
public class FontInfo implements Parcelable{

    /** 字库名称 */
    public String fontName;

    /** 字库后缀 */
    public String suffix;

    /** 字库下载地址 */
    public String downloadUrl;

    public ArrayList<FontFile> fontFileList;

    private FontInfo(Parcel in) {
        super();
        readFromParcel(in);
    }

    public FontInfo() {
        super();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(this.fontName);
        parcel.writeString(this.suffix);
        parcel.writeString(this.downloadUrl);
        // writeList writes each FontFile as a tagged value carrying its class name; a null list is
        // written as a length of -1 and comes back from readArrayList as null.
        parcel.writeList(this.fontFileList);
    }

    public void readFromParcel(Parcel in) {
        this.fontName = in.readString();
        this.suffix = in.readString();
        this.downloadUrl = in.readString();
        // FontFile's class loader is passed so the Parcelable elements written by writeList can be
        // located and unmarshalled.
        this.fontFileList = in.readArrayList(FontFile.class.getClassLoader());
    }

    public static final Parcelable.Creator<FontInfo> CREATOR = new Parcelable.Creator<FontInfo>() {
        public FontInfo createFromParcel(Parcel in) {
            return new FontInfo(in);
        }

        public FontInfo[] newArray(int size) {
            return new FontInfo[size];
        }
    };
}
