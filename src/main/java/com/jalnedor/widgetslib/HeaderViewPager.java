/*
 * Scrolls a header out of view before the content scrolls, by moving its own scrollY between 0 and
 * the header height. onMeasure gives the header its natural height and the first content child the
 * full view height. onInterceptTouchEvent decides when a vertical drag belongs here rather than to
 * the Provider's scrollable view, and onTouchEvent drags and flings the offset, which scrollTo
 * clamps.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 竖向布局：第一个子 View 为头部，其余为内容（内容高度为本 View 高度）。
 * 上滑时先把头部滚出，再交给内容的可滚动 View；下滑时内容回到顶部后再拉出头部。
 */
public class HeaderViewPager extends LinearLayout {

    /**
     * Supplies the current content's scrollable view; when none is set, the content counts as
     * being at the top.
     */
    private ScrollableContainer.Provider provider;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * True once this view has taken over the current gesture; it is reset on DOWN, UP and CANCEL.
     */
    private boolean dragging;
    /**
     * Measured header height, which is also the largest scroll offset.
     */
    private int headerHeight;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(ScrollableContainer.Provider provider) {
        this.provider = provider;
    }

    /** 头部是否已完全滚出 */
    public boolean isStickied() {
        return getScrollY() >= headerHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) return;
        View header = getChildAt(0);
        // The header is measured with an unspecified height, so it keeps its full natural height
        // however tall this view is.
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        headerHeight = header.getMeasuredHeight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The first content child gets exactly this view's height and later children get 0. With
        // an 800 px view and a 300 px header, the children stack to 1100 px and the scroll range
        // is 0 to 300.
        int contentHeight = height;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
            contentHeight = 0;
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private boolean contentAtTop() {
        View v = provider == null ? null : provider.getScrollableView();
        return v == null || !v.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                // A new touch stops any running fling.
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    boolean up = dy < 0;
                    // 上滑且头部未滚出，或下滑且内容已到顶、头部未完全露出
                    if ((up && !isStickied()) || (!up && getScrollY() > 0 && contentAtTop())) {
                        dragging = true;
                        // lastY restarts at the interception point, so the first scroll step does
                        // not jump by the slop distance.
                        lastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true on DOWN keeps the following MOVE and UP events coming here when
                // no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // When the finger moves up, lastY - y is positive, so scrollY rises and more of
                // the header hides.
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollBy(0, delta);
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vy) > minFling) {
                    // The velocity is negated because an upward swipe has a negative y velocity
                    // but must increase scrollY; the fling is bounded to 0..headerHeight.
                    scroller.fling(0, getScrollY(), 0, -vy, 0, 0, 0, headerHeight);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll path, including scrollBy and the fling steps, ends here, so scrollY never
        // leaves 0..headerHeight.
        super.scrollTo(x, Math.max(0, Math.min(headerHeight, y)));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the scroller's position and asks for another frame until the
            // fling ends.
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
