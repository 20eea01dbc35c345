/*
 * A ClickableSpan with a fixed colour and underline setting that passes clicks to an optional
 * listener; delegate sets that listener and returns the span for chaining.
 */
package com.jalnedor.cc.model;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class DelegatedClickSpan extends ClickableSpan {

    private int mColor = Color.BLACK;
    private boolean mUnderlineText = false;
    private OnSpanClickListener mDelegate;

    public DelegatedClickSpan(int color, boolean underline) {
        this.mColor = color;
        this.mUnderlineText = underline;
    }

    public DelegatedClickSpan delegate(OnSpanClickListener delegate) {
        this.mDelegate = delegate;
        return this;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass first applies link colour and underline, and the next two lines override
        // both.
        super.updateDrawState(ds);
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderlineText);
    }

    @Override
    public final void onClick(View widget) {
        // With no listener set a click does nothing; onClick is final, so clicks can only be
        // routed through delegate.
        if (mDelegate != null) {
            mDelegate.onClick(widget);
        }
    }

    public interface OnSpanClickListener {
        void onClick(View widget);
    }
}
