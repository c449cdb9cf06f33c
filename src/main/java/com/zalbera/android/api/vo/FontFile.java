/*
 * Parcelable holder for a font file's name and use string. writeToParcel writes fileName then use,
 * and readFromParcel reads them back in that same order; CREATOR rebuilds an instance through the
 * private Parcel constructor, which delegates to readFromParcel.
 */
package com.zalbera.android.api.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 字体文件信息
 */
public class FontFile implements Parcelable{

    public String fileName;

    public String use;

    /**
     * Private, so only CREATOR calls it; the Parcel must be positioned at data laid out by
     * writeToParcel.
     */
    private FontFile(Parcel in) {
        super();
        readFromParcel(in);
    }

    public FontFile() {
        super();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(this.fileName);
        parcel.writeString(this.use);
    }

    public void readFromParcel(Parcel in) {
        this.fileName = in.readString();
        this.use = in.readString();
    }

    public static final Parcelable.Creator<FontFile> CREATOR = new Parcelable.Creator<FontFile>() {
        public FontFile createFromParcel(Parcel in) {
            return new FontFile(in);
        }

        public FontFile[] newArray(int size) {
            return new FontFile[size];
        }
    };
}
