/*
 * Carries one album's name, cover path, image count and selection flag across a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.darsh.multipleimageselect.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册：名称、封面图路径、图片数
 */
public class Album implements Parcelable {
    public String name;
    public String cover;
    public int count;
    public boolean isSelected;

    public Album(String name, String cover, int count) {
        this.name = name;
        this.cover = cover;
        this.count = count;
    }

    protected Album(Parcel in) {
        name = in.readString();
        cover = in.readString();
        count = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false. Any change to the field
        // order must be made both here and in writeToParcel.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(count);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
