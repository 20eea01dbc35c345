/*
 * Binds MineTabView's indicator TextView by looking up its id in the source view.
 */
package com.zaltatro.mobile.business.mine.widget;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class MineTabView$$ViewInjector {
    public MineTabView$$ViewInjector(MineTabView target, View source) {
        target.textView = (TextView)source.findViewById(R.id.zd_id_indicator_text);
    }
}
