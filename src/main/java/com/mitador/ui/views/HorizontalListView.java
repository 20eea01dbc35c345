/*
 * Lays out adapter items side by side in a horizontally scrolling row and keeps views only for the
 * span that is on screen. Touches go from dispatchTouchEvent to a GestureDetector, whose scroll
 * and fling callbacks change scrollX or start the Scroller and then request a layout. onLayout
 * turns the change in scrollX into a pixel delta, recycles children pushed off either edge into a
 * queue, fills gaps from the adapter with queued views, and positions the children. The data set
 * observer flags changes that the next layout pass rebuilds.
 */
package com.mitador.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.mitador.utils.ReflectionUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 类似Android 自带ListView的使用方式，横向滑动的滚动条
 * 
 */

public class HorizontalListView extends AdapterView<ListAdapter> {
	public boolean enabled = true;

	protected ListAdapter adapter;
	/**
	 * Adapter position just before the first attached child (-1 when item 0 is attached);
	 * lastItemIndex is the position just after the last one, so the children cover
	 * firstItemIndex+1 to lastItemIndex-1.
	 */
	private int firstItemIndex = -1;
	private int lastItemIndex = 0;
	/**
	 * scrollX is the wanted scroll offset and lastScrollX the one applied by the previous layout;
	 * their difference becomes the pixel shift.
	 */
	protected int scrollX, lastScrollX;
	/**
	 * Stays unbounded until fillRight measures the last adapter item.
	 */
	private int maxScroll = Integer.MAX_VALUE;
	/**
	 * Left x of the first attached child in this view's coordinates; it is zero or negative once
	 * the row is scrolled.
	 */
	private int firstChildOffset = 0;
	protected Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Views removed by recycleOffscreen, handed back to the adapter as convertView.
	 */
	private final Queue<View> recycledViews = new LinkedList<View>();
	private boolean dataChanged = false;
	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	private int lastVisiblePosition;
	private int firstVisiblePosition;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reset();
	}

	/**
	 * Sets scroll and index state back to the start and builds a new Scroller and GestureDetector,
	 * so any running fling is dropped; synchronized like the gesture callbacks that write scrollX.
	 */
	private synchronized void reset() {
		firstItemIndex = -1;
		lastItemIndex = 0;
		firstChildOffset = 0;
		lastScrollX = 0;
		scrollX = 0;
		maxScroll = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	@Override
	public void setOnItemSelectedListener(
            AdapterView.OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void setOnItemLongClickListener(
            AdapterView.OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		View ret = null;
	
		try {
			// Reads AdapterView fields by name; any failure is caught and null is returned. The
			// child index is the selected position minus the first position, e.g. 7 - 5 gives
			// child 2.
			int mItemCount = (Integer) ReflectionUtils.getFieldValue(AdapterView.class, this, "mItemCount");
			int mSelectedPosition = (Integer) ReflectionUtils.getFieldValue(AdapterView.class, this, "mSelectedPosition");
			int mFirstPosition = (Integer) ReflectionUtils.getFieldValue(AdapterView.class, this, "mFirstPosition");
			if(mItemCount > 0 && mSelectedPosition >= 0){
				ret = this.getChildAt(mSelectedPosition - mFirstPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's observer is removed so its changes no longer trigger layouts here.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		resetViews();
	}

	private synchronized void resetViews() {
		reset();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		// Takes every child to be as wide as the first one. With width 100, 20 items and a 400 px
		// view, position 5 scrolls to 500, while position 18 (1800) is capped at the maximum of
		// 1600.
		View v = getChildAt(0);
		if (v != null) {
			int childWidth = v.getMeasuredWidth();
			int targetX = childWidth * position;
			int maxX = childWidth * getAdapter().getCount() - getWidth();
			if (targetX >= maxX)
			{
				smoothScrollTo(maxX);
			} else {
				smoothScrollTo(targetX);
			}
		}
	}

	private void addAndMeasure(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Children measure with AT_MOST bounds, so none is wider or taller than this view.
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		// Index -1 appends on the right and 0 prepends on the left, without requesting another
		// layout.
		addViewInLayout(child, index, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(),
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(),
				MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (adapter == null)
			return;

		// The layout rebuilds from scratch but keeps the old offset. lastScrollX is now 0, so dx
		// is minus the old offset: with an old offset of 300 and width 400, items are added until
		// they reach 700 and are then shifted left by 300.
		if (dataChanged) {
			int oldCurrentX = lastScrollX;
			reset();
			removeAllViewsInLayout();
			scrollX = oldCurrentX;
			dataChanged = false;
		}
		// Moves a running fling or smooth scroll one step forward.
		if (scroller.computeScrollOffset())
			scrollX = scroller.getCurrX();

		// Clamps to 0..maxScroll and stops the animation at either edge.
		if (scrollX < 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}
		if (scrollX > maxScroll) {
			scrollX = maxScroll;
			scroller.forceFinished(true);
		}

		// dx is negative when scrolling toward the end: lastScrollX 200 and scrollX 250 shift
		// every child 50 px left. Recycling runs first so the fills can reuse removed views, and
		// the fills add dx before layoutChildren applies it.
		int dx = lastScrollX - scrollX;
		recycleOffscreen(dx);
		fillEdges(dx);
		layoutChildren(dx);
		lastScrollX = scrollX;

		// While the scroller is still animating, another layout is posted so that the next step
		// runs after this pass.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * fillRight only appends, so child 0 read afterwards is still the leftmost one.
	 */
	private void fillEdges(int dx) {
		View rightChild = getChildAt(getChildCount() - 1);
		int rightOffset = rightChild != null ? rightChild.getRight() : 0;
		fillRight(rightOffset, dx);
		View leftChild = getChildAt(0);
		int leftOffset = leftChild != null ? leftChild.getLeft() : 0;
		fillLeft(leftOffset, dx);
	}

	private void fillRight(int end, int dx) {
		// end + dx is where the next item would start after the shift.
		while (end + dx < getWidth() && lastItemIndex < adapter.getCount()) {
			View child = adapter.getView(lastItemIndex,
					recycledViews.poll(), this);
			addAndMeasure(child, -1);
			end += child.getMeasuredWidth();

			// When the last item is added, maxScroll is its right edge in content coordinates
			// minus the width: lastScrollX 0, end 1200 and width 400 give 800.
			if (lastItemIndex == adapter.getCount() - 1)
				maxScroll = lastScrollX + end - getWidth();

			// Content narrower than the view cannot scroll.
			if (maxScroll < 0)
				maxScroll = 0;

			lastItemIndex++;
		}
	}
	
	@Override
	public int getFirstVisiblePosition(){
		// First attached child's position; that child may be only partly on screen.
		int t = firstItemIndex + 1;
		firstVisiblePosition = t;
		return t;
	}
	
	@Override
	public int getLastVisiblePosition (){
		// Last attached position, or 0 when none is attached.
		int t = lastItemIndex > 0 ? lastItemIndex - 1 : 0;
		lastVisiblePosition = t;
		return t;
	}

	private void fillLeft(int start, int dx) {
		// Prepends items while a gap is left at the left edge; the offset moves left by each width
		// plus right padding, the same spacing layoutChildren uses.
		while (start + dx > 0 && firstItemIndex >= 0) {
			View child = adapter.getView(firstItemIndex,
					recycledViews.poll(), this);
			addAndMeasure(child, 0);
			start -= child.getMeasuredWidth();
			firstItemIndex--;
			firstChildOffset -= child.getMeasuredWidth() + child.getPaddingRight();
		}
	}

	private void recycleOffscreen(int dx) {
		View child = getChildAt(0);
		// A child whose right edge is at or left of 0 after the shift is fully off screen; the
		// offset moves past it.
		while (child != null && child.getRight() + dx <= 0) {
			firstChildOffset += child.getMeasuredWidth() + child.getPaddingRight();
			recycledViews.offer(child);
			removeViewInLayout(child);
			firstItemIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// A child whose left edge is at or beyond the width after the shift is fully off to the
		// right.
		while (child != null && dx + child.getLeft() >= getWidth()) {
			recycledViews.offer(child);
			removeViewInLayout(child);
			lastItemIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * Children sit in a row from the shifted firstChildOffset, top-aligned at 0, each followed by
	 * its right padding.
	 */
	private void layoutChildren(int dx) {
		int count = getChildCount();
		if (count > 0) {
			firstChildOffset += dx;
			int left = firstChildOffset;
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				final int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth,
						child.getMeasuredHeight());
				left += childWidth + child.getPaddingRight();
			}
		}
	}

	public void smoothScrollTo(int toX) {
		// Animates from the current scrollX over 2500 ms; onLayout reads each step.
		scroller.startScroll(scrollX, 0, toX - scrollX, 0, 2500);
		requestLayout();
	}
	
	public void refresh(){
		// Drops all children and returns to the start.
		resetViews();
	}

	/**
	 * Lets the children handle the event and also feeds it to the gesture
	 * detector.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child consumed it, so dragging still scrolls
		// over clickable children.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	protected boolean fling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		synchronized (HorizontalListView.this) {
			// Velocity is negated because a rightward fling moves toward the start; the fling is
			// bounded to 0..maxScroll.
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
		}

		requestLayout();
		return true;
	}

	protected boolean handleDown(MotionEvent event) {
		// A new touch stops any fling or smooth scroll; returning true lets the detector follow
		// the gesture.
		scroller.forceFinished(true);
		return true;
	}

	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return handleDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return HorizontalListView.this.fling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// Moving the finger left gives a positive distance and increases scrollX; onLayout
				// clamps it.
				scrollX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Child i is adapter position firstItemIndex + 1 + i; the first hit child goes to both
			// the click and the selected listener.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isTouchInside(e, child)) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(HorizontalListView.this,
								child, firstItemIndex + 1 + i,
								adapter.getItemId(firstItemIndex + 1 + i));
					if (onItemSelectedListener != null)
						onItemSelectedListener.onItemSelected(
                                HorizontalListView.this, child, firstItemIndex + 1
										+ i, adapter.getItemId(firstItemIndex
                                        + 1 + i));
					break;
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Finds the pressed child the same way as a tap.
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (isTouchInside(e, child)) {
					if (onItemLongClickListener != null)
						onItemLongClickListener.onItemLongClick(
                                HorizontalListView.this, child, firstItemIndex + 1
										+ i, adapter.getItemId(firstItemIndex
                                        + 1 + i));
					break;
				}
			}
		}

		// Compares raw screen coordinates with the child's on-screen bounds, so it holds wherever
		// this view is placed.
		private boolean isTouchInside(MotionEvent ev, View view) {
			Rect outRect = new Rect();
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int left = location[0];
			int right = left + view.getWidth();
			int top = location[1];
			int bottom = top + view.getHeight();
			outRect.set(left, top, right, bottom);
			return outRect.contains((int) ev.getRawX(), (int) ev.getRawY());
		}
	};

	/**
	 * onChanged defers the rebuild to the next layout and keeps the scroll offset; onInvalidated
	 * rebuilds at once from the start.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			resetViews();
			invalidate();
			requestLayout();
		}

	};
}
