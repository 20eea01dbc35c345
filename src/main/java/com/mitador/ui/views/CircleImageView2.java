/*
 * Subclass that adds nothing, so layouts can use this name; every constructor passes its arguments
 * straight to CircleImageView.
 */
package com.mitador.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像: the circle image view under its other name.
 */
public class CircleImageView2 extends CircleImageView {

    public CircleImageView2(Context context) {
        super(context);
    }

    public CircleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
