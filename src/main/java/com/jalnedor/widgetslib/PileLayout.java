/*
 * Places the visible children in a row, each drawn over the previous one by pileWidth pixels, and
 * sizes itself to that overlapped width plus padding and the tallest child plus padding.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向叠放的子 View（如头像），后一个压住前一个 pileWidth 宽
 */
public class PileLayout extends ViewGroup {

    /**
     * Overlap in px; the default is 10 dp rounded, e.g. density 2.75 gives 28 px.
     */
    private final int pileWidth;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PileLayout);
        pileWidth = a.getDimensionPixelSize(R.styleable.PileLayout_pileWidth,
                (int) (10 * getResources().getDisplayMetrics().density + 0.5f));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The first visible child adds its full width and each later one adds its width minus
            // pileWidth. Three 40 px children with pileWidth 10 give 40 + 30 + 30 = 100, plus
            // padding.
            width += child.getMeasuredWidth() - (visible > 0 ? pileWidth : 0);
            height = Math.max(height, child.getMeasuredHeight());
            visible++;
        }
        // resolveSize keeps the computed size within the parent's spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children are top-aligned at paddingTop; later children are laid out later, so they
            // draw over earlier ones.
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            // Advances by the same width minus pileWidth used in onMeasure, so the layout matches
            // the measured width.
            left += child.getMeasuredWidth() - pileWidth;
        }
    }
}
