/*
 * TextView that always shows its text on a single line, because the one- and two-argument
 * constructors both delegate to the three-argument one, which sets that mode.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarkerMarqueeTextView extends TextView {

    private static final String TAG = "MarkerMarqueeTextView";

    public MarkerMarqueeTextView(Context context) {
        this(context, null);
    }

    public MarkerMarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public MarkerMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }
}
