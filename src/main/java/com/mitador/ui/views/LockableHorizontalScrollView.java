package com.mitador.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockableHorizontalScrollView extends HorizontalScrollView {
	private boolean scrollable = true;

	public LockableHorizontalScrollView(Context context) {
		super(context);
	}

	public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While scrollable is false, touches are neither consumed nor intercepted.
		// HorizontalScrollView's own handling runs only when it is true.
		return scrollable ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable ? super.onInterceptTouchEvent(ev) : false;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
