/*
 * Lays out the content child at full width with the menu children to its right, then reveals the
 * menu by scrolling this view's own content between 0 and menuWidth. A mostly horizontal drag past
 * the touch slop is taken from the children. Each move scrolls by the finger's delta, clamped to
 * that range, and release snaps open or closed with an OverScroller animation driven from
 * computeScroll. menuWidth is recomputed on every measure, so the open and close targets follow
 * the current menu size.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * 左滑出菜单的列表项：第一个子 View 为内容（占满宽度），其后的子 View 为菜单，排在内容右侧。
 * 左滑超过菜单宽度一半时展开，否则收起。
 */
public class SwipeMenuLayout extends ViewGroup {

    private final OverScroller scroller;
    /**
     * Minimum movement in px before a move counts as a drag.
     */
    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * downX and downY are the gesture origin for the slop and direction test; lastX is the
     * previous X for per-move deltas.
     */
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * Sum of the visible menu children's widths; also the maximum scroll.
     */
    private int menuWidth;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        // Disabling stops any animation and snaps the menu shut at once.
        if (!enable) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public boolean isMenuOpen() {
        // Open only when fully scrolled; with no menu width it never counts as open.
        return menuWidth > 0 && getScrollX() >= menuWidth;
    }

    public void closeMenu() {
        smoothScrollTo(0);
    }

    public void openMenu() {
        smoothScrollTo(menuWidth);
    }

    private void smoothScrollTo(int x) {
        // Moves over 250 ms from the current scroll, e.g. from 80 to 200 by a distance of 120.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            // The content gets exactly the full width; menu children size from their own width,
            // capped at the full width.
            int wSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            // Menu children first measure with wrapped height, only to learn their widths.
            child.measure(wSpec, getChildMeasureSpec(heightMeasureSpec, 0, i == 0 ? lp.height : LayoutParams.WRAP_CONTENT));
            if (i == 0) {
                height = child.getMeasuredHeight();
            } else {
                menuWidth += child.getMeasuredWidth();
            }
        }
        // The row's height comes from the content child alone.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // 菜单高度与内容一致
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout starts at 0 and ignores padding, so the menu starts at the content's width, off
        // the right edge until scrolled.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The origin is recorded and false is returned, so children still receive the
                // down.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A drag needs a horizontal move beyond the slop and larger than the vertical
                // move; with a slop of 16, moving 30 across and 10 down qualifies.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Stops the parent, e.g. a list, from taking the gesture while swiping.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true once dragging sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                // Reached when no child takes the down; true keeps the gesture here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left scrolls further right: scroll 50, lastX 300, new X 280
                // gives 70, then the result is clamped to 0..menuWidth.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps open only past half the menu: with menuWidth 200, a scroll of 101 opens
                // and 100 closes.
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, the scroll position follows it and another frame is
        // scheduled.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
