/*
 * Carries one image's path, selection state, selection order and rotation across a Parcel, written
 * and read back in the same field order.
 */
package com.darsh.multipleimageselect.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 浏览/选择中的一张图片
 */
public class Image implements Parcelable {
    /** 本地路径或 http(s) 地址 */
    public String path;
    public boolean isSelected;
    /** 选中顺序（从 1 起），未选中为 -1 */
    public int selectedIndex = -1;
    /** 旋转角度（0/90/180/270），-1 表示按 EXIF */
    public int orin = -1;

    /**
     * A new image starts unselected, with selectedIndex and orin both at -1.
     */
    public Image(String path) {
        this.path = path;
    }

    protected Image(Parcel in) {
        path = in.readString();
        isSelected = in.readByte() != 0;
        selectedIndex = in.readInt();
        // The order here must match writeToParcel: path, flag byte, selectedIndex, orin. A
        // mismatch shifts every later field.
        orin = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(selectedIndex);
        dest.writeInt(orin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
