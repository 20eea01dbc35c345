/*
 * Binds PushMessageShowView's two annotated fields by looking up their ids in source and casting;
 * an id that is not found leaves its field null.
 */
package com.zaltatro.mobile.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class PushMessageShowView$$ViewInjector {

    public PushMessageShowView$$ViewInjector(PushMessageShowView target, View source) {
        target.mContentText = (TextView) source.findViewById(R.id.mushroom_tv_right_text);
        target.mCloseImage = (ImageView) source.findViewById(R.id.mushroom_iv_right_icon);
    }
}
