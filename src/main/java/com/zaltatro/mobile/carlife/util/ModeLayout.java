/*
 * Supplies a static factory that turns a type constant and a photo string into a ShareLayout:
 * TYPE_PRIMARY gives a SharePhotoView, TYPE_SECONDARY a CarPictureView.
 */
package com.zaltatro.mobile.carlife.util;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zaltatro.mobile.carlife.widget.CarPictureView;
import com.zaltatro.mobile.carlife.widget.SharePhotoView;
import com.zaltatro.mobile.carlife.widget.ShareLayout;

/**
 * 根据类型生成相应的布局
 */

public class ModeLayout extends RelativeLayout {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    public ModeLayout(Context context) {
        super(context);
    }

    public static ShareLayout createWidget (Context context, int type, String photo) {
        switch (type) {
            case TYPE_PRIMARY:
                return new SharePhotoView(context,photo);
            case TYPE_SECONDARY:
                return new CarPictureView(context,photo);
        }
        // Any other type yields null, so callers must check the result before adding it to a
        // layout.
        return null;
    }

}
