// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeToLoadLayout): a layout around
// a scrolling target (child id swipe_target, with optional swipe_refresh_header and
// swipe_load_more_footer). Pulling the target down at its top starts a refresh, pulling it up at its
// end starts a load; setRefreshing(true)/setLoadingMore(true) start them from code. Either way the
// listener is called on the next main-loop turn; setRefreshing(false)/setLoadingMore(false) end them.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;

    private static final float DRAG_RATE = 0.5f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerOffset;

    private View headerView;
    private View targetView;
    private View footerView;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private int status = STATUS_DEFAULT;
    private float downY;
    private float offset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // One fixed 64dp trigger serves both directions here, whereas the library takes its
        // refresh and load-more trigger offsets from attributes, or else from the header and
        // footer heights.
        triggerOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        String name = idName(child);
        if ("swipe_refresh_header".equals(name)) {
            // The header and footer are only moved in this stub; the library also calls their
            // SwipeTrigger, SwipeRefreshTrigger and SwipeLoadMoreTrigger methods as a swipe
            // prepares, moves, releases, completes and resets.
            headerView = child;
        } else if ("swipe_load_more_footer".equals(name)) {
            footerView = child;
        } else if ("swipe_target".equals(name) || targetView == null) {
            targetView = child;
        }
    }

    private static String idName(View child) {
        if (child.getId() == View.NO_ID) {
            return null;
        }
        try {
            return child.getResources().getResourceEntryName(child.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
            if (child == targetView) {
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
            } else {
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getMeasuredHeight();
            if (child == headerView) {
                child.layout(left, top - h, left + child.getMeasuredWidth(), top);
            } else if (child == footerView) {
                child.layout(left, bottom, left + child.getMeasuredWidth(), bottom + h);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + h);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (status != STATUS_DEFAULT || targetView == null) {
                    return false;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshEnabled && !targetView.canScrollVertically(-1)) {
                    downY += touchSlop;
                    status = STATUS_SWIPING_TO_REFRESH;
                    return true;
                }
                if (dy < -touchSlop && loadMoreEnabled && !targetView.canScrollVertically(1)) {
                    downY -= touchSlop;
                    status = STATUS_SWIPING_TO_LOAD_MORE;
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
                float dy = (ev.getY() - downY) * DRAG_RATE;
                if (status == STATUS_SWIPING_TO_REFRESH) {
                    moveTo(Math.max(0, dy));
                } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
                    moveTo(Math.min(0, dy));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status == STATUS_SWIPING_TO_REFRESH) {
                    if (offset >= triggerOffset) {
                        setRefreshing(true);
                    } else {
                        reset();
                    }
                } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
                    if (-offset >= triggerOffset) {
                        setLoadingMore(true);
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The offset is set at once with no animation, whereas the library scrolls the views to the
     * new position with an animation.
     */
    private void moveTo(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void reset() {
        status = STATUS_DEFAULT;
        moveTo(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** true starts a refresh (the listener is called next); false ends a running one. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (refreshEnabled && (status == STATUS_DEFAULT || status == STATUS_SWIPING_TO_REFRESH)) {
                status = STATUS_REFRESHING;
                moveTo(headerView != null ? headerView.getMeasuredHeight() : 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == STATUS_REFRESHING && refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
            }
        } else if (status == STATUS_REFRESHING || status == STATUS_SWIPING_TO_REFRESH) {
            reset();
        }
    }

    /** true starts a load (the listener is called next); false ends a running one. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (loadMoreEnabled && (status == STATUS_DEFAULT || status == STATUS_SWIPING_TO_LOAD_MORE)) {
                status = STATUS_LOADING_MORE;
                moveTo(footerView != null ? -footerView.getMeasuredHeight() : 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == STATUS_LOADING_MORE && loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                });
            }
        } else if (status == STATUS_LOADING_MORE || status == STATUS_SWIPING_TO_LOAD_MORE) {
            reset();
        }
    }
}
