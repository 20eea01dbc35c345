/*
 * Abstract RelativeLayout base that the picture and photo share cards extend, created from code
 * only.
 */
package com.zaltatro.mobile.carlife.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class ShareLayout extends RelativeLayout{
    public ShareLayout(Context context) {
        super(context);
    }
}
