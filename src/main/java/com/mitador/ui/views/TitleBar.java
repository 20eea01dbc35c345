/*
 * Title bar type for the app's layouts. It adds only aliases over TitleBarCommon, so appearance
 * and attribute handling come from there.
 */
package com.mitador.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnedor.widgetslib.TitleBarCommon;

/**
 * The pages' title bar: back icon on the left, title in the middle, text on the right and a
 * bottom line (see {@link TitleBarCommon}, which reads the TitleBar attributes).
 */
public class TitleBar extends TitleBarCommon {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Alias for setLeftImageVisible with the flag unchanged.
     */
    public void setLeftIconVisible(boolean visible) {
        setLeftImageVisible(visible);
    }

    /**
     * setLeftButton and setLeftImage are two names for setLeftIcon, passing the icon resource and
     * click listener unchanged.
     */
    public void setLeftButton(int leftIcon, OnClickListener listener) {
        setLeftIcon(leftIcon, listener);
    }

    public void setLeftImage(int leftIcon, OnClickListener listener) {
        setLeftIcon(leftIcon, listener);
    }
}
