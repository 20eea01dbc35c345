/*
 * An immutable pair of a bitmap and a string type tag. Both are set once by the constructor and
 * can only be read back after that.
 */
package com.zaltatro.mobile.model;

import android.graphics.Bitmap;

/**
 * 裁剪后的图片，经 EventBus 传给订阅者
 */
public class PassBitmap {
    private final Bitmap bitmap;
    private final String type;

    public PassBitmap(Bitmap bitmap, String type) {
        this.bitmap = bitmap;
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getType() {
        return type;
    }
}
