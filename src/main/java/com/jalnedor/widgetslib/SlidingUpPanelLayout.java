/*
 * Lays out the first child to fill the padded area and the second child as a bottom panel whose
 * top comes from the current PanelState through topFor. ViewDragHelper drags and animates the
 * panel; DragCallback turns each new position into a slide offset for the listeners, and each
 * return to idle into a settled state. setPanelState sets the state at once before the first
 * layout, otherwise it starts an animation with state DRAGGING and stores the target in
 * pendingState until the helper goes idle. The touch methods feed the drag helper and also report
 * a tap above an expanded or anchored panel as a fade click.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 底部上拉面板。第一个子 View 为主内容（铺满），第二个为面板。
 * 面板可收起（只露出 panelHeight）、停在锚点（滑动范围的 anchorPoint 比例）、展开或隐藏；可拖动。
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        /** @param slideOffset 0 为收起，1 为展开 */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Converted to pixels in the constructor, rounded to the nearest pixel: at density 2, 68 * 2 +
     * 0.5 gives 136.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    /**
     * Copy-on-write iteration lets a listener add or remove listeners from inside a callback
     * without a ConcurrentModificationException.
     */
    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();
    private final ViewDragHelper dragHelper;
    private int panelHeight;
    /**
     * At 1 the anchored top equals the expanded top, and onViewReleased only picks ANCHORED when
     * the anchor is below 1.
     */
    private float anchorPoint = 1f;
    private boolean touchEnabled = true;
    private PanelState state = PanelState.COLLAPSED;
    /**
     * Last offset computed in onViewPositionChanged: 0 at the collapsed top, 1 at the expanded
     * top. onViewReleased reads it to choose a target.
     */
    private float slideOffset;
    /**
     * Before the first layout the measured sizes are 0, so topFor would give wrong tops;
     * setPanelState only records the state and onLayout places the panel.
     */
    private boolean firstLayout = true;
    private OnClickListener fadeOnClickListener;
    /**
     * Down position of the current gesture; isFadeClick compares the up position against it within
     * the touch slop.
     */
    private float downX, downY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int defHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight, defHeight);
        anchorPoint = a.getFloat(R.styleable.SlidingUpPanelLayout_umanoAnchorPoint, 1f);
        a.recycle();
        // A sensitivity of 0.5 makes ViewDragHelper require twice the standard touch slop before a
        // drag starts, and isFadeClick reads that same slop.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        // collapsedTop and slideRange both depend on panelHeight, so the panel has to be laid out
        // again.
        panelHeight = height;
        requestLayout();
    }

    /** @param anchorPoint (0, 1]，面板停靠处占滑动范围的比例 */
    public void setAnchorPoint(float anchorPoint) {
        // Values outside (0, 1] are ignored. A new anchor only affects later topFor calls and does
        // not move the panel.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** 面板展开或停在锚点时，点在面板上方（被遮暗的主内容）的回调 */
    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // DRAGGING is never a target, and asking for the current state does nothing.
        if (newState == null || newState == PanelState.DRAGGING || newState == state) {
            return;
        }
        View panel = getPanel();
        if (panel == null || firstLayout) {
            setStateInternal(newState);
            return;
        }
        // smoothSlideViewTo returns false when the panel already sits at the target top, so the
        // state is set directly. Otherwise the target waits in pendingState until STATE_IDLE, and
        // the invalidation starts the computeScroll loop.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topFor(newState))) {
            setStateInternal(PanelState.DRAGGING);
            pendingState = newState;
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setStateInternal(newState);
        }
    }

    /**
     * Target of an animation that is running. It is cleared at STATE_IDLE and stays null during a
     * finger drag until release.
     */
    private PanelState pendingState;

    private View getPanel() {
        // Only child index 1 can be dragged. Children after it are still placed at the panel top
        // by onLayout.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * Distance between the collapsed and expanded tops, e.g. a 600 px panel with panelHeight 68
     * gives 532. It is 0 when the panel is shorter than panelHeight.
     */
    private int slideRange() {
        View panel = getPanel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    /**
     * Top at which only panelHeight shows above the bottom padding: a 1000 px layout without
     * padding and panelHeight 68 gives 932.
     */
    private int collapsedTop() {
        return getMeasuredHeight() - getPaddingBottom() - panelHeight;
    }

    /**
     * With layout 1000, panel 600, panelHeight 68 and anchor 0.5: EXPANDED 932 - 532 = 400 (panel
     * bottom on the layout bottom), ANCHORED 932 - 266 = 666, HIDDEN 1000 (just below the layout),
     * and COLLAPSED or DRAGGING 932.
     */
    private int topFor(PanelState s) {
        switch (s) {
            case EXPANDED:
                return collapsedTop() - slideRange();
            case ANCHORED:
                return collapsedTop() - (int) (anchorPoint * slideRange());
            case HIDDEN:
                return getMeasuredHeight();
            default:
                return collapsedTop();
        }
    }

    /**
     * Listeners are called once per real change, in registration order, with the old state.
     */
    private void setStateInternal(PanelState newState) {
        if (state == newState) return;
        PanelState old = state;
        state = newState;
        for (PanelSlideListener l : listeners) l.onPanelStateChanged(getPanel(), old, newState);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerW = width - getPaddingLeft() - getPaddingRight();
        int innerH = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int hSpec;
            if (i == 0) {
                hSpec = MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                hSpec = MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                hSpec = MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.AT_MOST);
            } else {
                hSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), hSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // During an animation, the layout aims at the pendingState destination rather than at
            // DRAGGING, which would mean the collapsed top.
            int top = i == 0 ? getPaddingTop() : topFor(state == PanelState.DRAGGING && pendingState != null ? pendingState : state);
            // A relayout that does not change the size keeps the dragged or animating panel where
            // ViewDragHelper has put it, instead of snapping it to the target mid-motion.
            if (i == 1 && !firstLayout && state == PanelState.DRAGGING && !changed) {
                top = child.getTop();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // From now on setPanelState animates instead of setting the state directly.
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cancelling drops any gesture the helper was tracking, so it starts fresh once touch is
        // back; the children get the events.
        if (!touchEnabled || state == PanelState.HIDDEN) {
            dragHelper.cancel();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // When a child holds the gesture, the up passes through here. Intercepting it sends that
        // child a cancel, so the tap counts only as a fade click.
        if (isFadeClick(ev)) {
            fadeOnClickListener.onClick(this);
            return true;
        }
        // Starts intercepting only once the helper sees a drag past the slop on the panel, the one
        // view tryCaptureView accepts.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /** 点在面板上方：在面板上方按下，抬起时未移出 touch slop（主内容不消费触摸时抬起只到 onTouchEvent） */
    private boolean isFadeClick(MotionEvent ev) {
        // Only the down position must lie above the panel top; the up may land anywhere within the
        // slop of it.
        View panel = getPanel();
        int slop = dragHelper.getTouchSlop();
        return fadeOnClickListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP && panel != null
                && (state == PanelState.EXPANDED || state == PanelState.ANCHORED) && downY < panel.getTop()
                && Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || state == PanelState.HIDDEN) {
            return super.onTouchEvent(ev);
        }
        // The helper gets every event, including the down that captures the panel. Returning true
        // keeps the rest of the gesture coming here, which the drag and the fade click up both
        // need.
        dragHelper.processTouchEvent(ev);
        if (isFadeClick(ev)) {
            fadeOnClickListener.onClick(this);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the settle one frame per call and asks for another frame until it finishes. With
        // the deferred flag the helper posts its idle callback instead of running it inside
        // computeScroll.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used by addView without params, so a content view added that way fills the layout.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getPanel();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps a finger drag between the expanded and collapsed tops (400 to 932 in the
            // topFor example), so HIDDEN can only be reached through setPanelState.
            return Math.max(topFor(PanelState.EXPANDED), Math.min(collapsedTop(), top));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A range of 0 stops the helper from ever starting a vertical drag.
            return slideRange();
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // A target from a release or setPanelState takes precedence. Otherwise the state comes
            // from the top: an exact match wins, EXPANDED first, so anchor 1 reads as EXPANDED,
            // and any other top above the layout bottom counts as COLLAPSED.
            if (dragState == ViewDragHelper.STATE_IDLE) {
                View panel = getPanel();
                PanelState settled = pendingState;
                pendingState = null;
                if (settled == null && panel != null) {
                    int top = panel.getTop();
                    settled = top == topFor(PanelState.EXPANDED) ? PanelState.EXPANDED
                            : top == topFor(PanelState.ANCHORED) ? PanelState.ANCHORED
                            : top >= getMeasuredHeight() ? PanelState.HIDDEN : PanelState.COLLAPSED;
                }
                if (settled != null) setStateInternal(settled);
            } else if (dragState == ViewDragHelper.STATE_DRAGGING) {
                // The dedupe in setStateInternal means listeners hear DRAGGING once per drag.
                setStateInternal(PanelState.DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = slideRange();
            // At top 666 in the topFor example: (932 - 666) / 532 = 0.5. A hidden panel at 1000
            // gives a negative offset, and a zero range gives 0 instead of a division by zero.
            slideOffset = range == 0 ? 0 : (float) (collapsedTop() - top) / range;
            for (PanelSlideListener l : listeners) l.onPanelSlide(changedView, slideOffset);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float anchorOffset = anchorPoint;
            PanelState target;
            // A fling up or down goes to the next stop in that direction, with the anchor as a
            // stop only when it is below 1.
            if (yvel < 0) {
                target = slideOffset < anchorOffset && anchorOffset < 1 ? PanelState.ANCHORED : PanelState.EXPANDED;
            } else if (yvel > 0) {
                target = slideOffset > anchorOffset && anchorOffset < 1 ? PanelState.ANCHORED : PanelState.COLLAPSED;
            } else if (anchorOffset < 1 && Math.abs(slideOffset - anchorOffset) < Math.min(slideOffset, 1 - slideOffset)) {
                target = PanelState.ANCHORED;
            } else {
                target = slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED;
            }
            // Recording the target lets STATE_IDLE apply it directly instead of working it out
            // from the top. settleCapturedViewAt is valid only inside this release callback.
            pendingState = target;
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(target));
            invalidate();
        }
    }
}
