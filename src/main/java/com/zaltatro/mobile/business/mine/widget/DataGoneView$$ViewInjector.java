/*
 * Binds DataGoneView's message and refresh TextViews by looking up their ids in the source view.
 */
package com.zaltatro.mobile.business.mine.widget;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class DataGoneView$$ViewInjector {
    public DataGoneView$$ViewInjector(DataGoneView target, View source) {
        target.textView = (TextView)source.findViewById(R.id.zd_id_data_gone_text);
        target.refresh = (TextView)source.findViewById(R.id.zd_id_data_gone_refresh);
    }
}
