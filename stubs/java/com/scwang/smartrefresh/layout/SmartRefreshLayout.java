// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
// layout that holds an optional ClassicsHeader and one content view. Pulling the content down past
// the header height starts a refresh and calls the refresh listener; pulling it up
// at its end, or scrolling it to its end with auto load on, starts a load and calls the load-more
// listener. finishRefresh/finishLoadMore end those states.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * SmartRefreshLayout applies damping when the content is dragged past the header height and eases
 * back by animation, while this stub translates the children by exactly half the finger's travel
 * and snaps them back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_FINISH_DELAY = 3000;

    private View headerView;
    private View contentView;

    private int headerHeightPx;
    private final int footerHeightPx;
    private final int touchSlop;

    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean disableContentWhenRefresh = false;
    private boolean disableContentWhenLoading = false;
    private boolean noMoreData = false;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private RefreshState state = RefreshState.None;
    private float downY;
    private float spinner;

    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            finishRefresh(true);
        }
    };

    private final Runnable finishLoadMoreTask = new Runnable() {
        @Override
        public void run() {
            finishLoadMore(true);
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Auto load: the content reached its end by scrolling, not by a pull.
                    if (enableAutoLoadMore && state == RefreshState.None && canLoadMore()
                            && contentView != null && contentView.canScrollVertically(-1)
                            && !contentView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeightPx = dp(100);
        footerHeightPx = dp(60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
        setClipChildren(true);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Only a ClassicsHeader becomes the header here, and the first other child the content;
     * SmartRefreshLayout takes any RefreshHeader or RefreshFooter among up to three children and
     * adds a default header when none is given.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (headerView == null && child instanceof ClassicsHeader) {
            headerView = child;
        } else if (contentView == null && child != headerView) {
            contentView = child;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        removeCallbacks(finishRefreshTask);
        removeCallbacks(finishLoadMoreTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int measuredContentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                child.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                child.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                measuredContentHeight = Math.max(measuredContentHeight, child.getMeasuredHeight());
            } else {
                child.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
                measuredContentHeight = Math.max(measuredContentHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = measuredContentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                // Sits just above the content and comes into view as the content is pulled down.
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((state == RefreshState.Refreshing && disableContentWhenRefresh)
                || (state == RefreshState.Loading && disableContentWhenLoading)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (state != RefreshState.None) {
                    return false;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !contentCanScrollUp()) {
                    downY += touchSlop;
                    return true;
                }
                if (dy < -touchSlop && canLoadMore() && !contentCanScrollDown()) {
                    downY -= touchSlop;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dy > 0 && isPulling()) {
                    moveSpinner(dy * DRAG_RATE);
                    setState(spinner >= headerHeightPx ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (dy < 0 && canLoadMore() && isPulling()) {
                    // No footer is drawn in this stub, so a pull up only moves the content;
                    // SmartRefreshLayout shows a footer, a default one when none is set, while
                    // pulling up and loading.
                    moveSpinner(dy * DRAG_RATE);
                    setState(-spinner >= footerHeightPx ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                } else if (isPulling()) {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else if (isPulling()) {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isPulling() {
        return state == RefreshState.None || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh || state == RefreshState.PullUpToLoad
                || state == RefreshState.ReleaseToLoad;
    }

    private boolean contentCanScrollUp() {
        return contentView != null && contentView.canScrollVertically(-1);
    }

    private boolean contentCanScrollDown() {
        return contentView != null && contentView.canScrollVertically(1);
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData;
    }

    private void moveSpinner(float value) {
        spinner = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (headerView instanceof ClassicsHeader) {
            ((ClassicsHeader) headerView).onStateChanged(this, old, newState);
        }
    }

    private void startRefresh() {
        moveSpinner(headerView != null ? headerView.getMeasuredHeight() : 0);
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            // Without a listener nothing would end the refresh.
            postDelayed(finishRefreshTask, DEFAULT_FINISH_DELAY);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            postDelayed(finishLoadMoreTask, DEFAULT_FINISH_DELAY);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeightPx = dp(heightDp);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        // Only the view's own nested-scrolling flag is set, since this stub is no nested-scrolling
        // parent; SmartRefreshLayout also takes nested scrolls from its content to drive its
        // pulls.
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // A load-more listener turns loading on, unless the code has set it itself.
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        removeCallbacks(finishRefreshTask);
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (headerView instanceof ClassicsHeader) {
                ((ClassicsHeader) headerView).onFinish(this, success);
            }
            // The content jumps back at once here; SmartRefreshLayout keeps the finished header in
            // view for a moment and then animates the content back.
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        removeCallbacks(finishLoadMoreTask);
        if (state == RefreshState.Loading) {
            // Likewise ends at once, while SmartRefreshLayout first shows the footer's finish
            // state and animates back.
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }
}
