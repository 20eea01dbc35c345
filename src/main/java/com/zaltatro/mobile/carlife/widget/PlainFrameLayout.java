/*
 * FrameLayout with no added behavior; its constructors chain down to the three-argument one with
 * null attributes and style 0.
 */
package com.zaltatro.mobile.carlife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlainFrameLayout extends FrameLayout {
    public PlainFrameLayout(Context context) {
        this(context, null);
    }

    public PlainFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlainFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
