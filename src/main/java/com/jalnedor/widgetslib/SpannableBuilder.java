/*
 * Narrows append(CharSequence) to return SpannableBuilder, so chained appends keep this type;
 * everything else behaves as in SpannableStringBuilder.
 */
package com.jalnedor.widgetslib;

import android.text.SpannableStringBuilder;

/**
 * 可追加、可设置 span 的文本
 */
public class SpannableBuilder extends SpannableStringBuilder {

    public SpannableBuilder() {
        super();
    }

    public SpannableBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }
}
