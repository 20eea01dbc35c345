/*
 * Fixed-style text tab. The side padding is 12 dp scaled by density and truncated, e.g. 33 px at
 * density 2.75. setText(String) only forwards to the TextView.
 */
package com.zaltatro.mobile.business.community.widget;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One topic tab of CommunitySecondTabLayout: a centred single-line label.
 */
public class CommunitySecondTabView extends AppCompatTextView {

    public CommunitySecondTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
