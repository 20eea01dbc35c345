/*
 * ViewPager whose swiping can be switched off: while scrollable is false both touch hooks return
 * false, so the pager neither intercepts nor handles gestures. While scrollable, it also declines
 * touches when it is at item 0 with no child views.
 */
package com.jalnedor.widgetslib.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager
{
    /**
     * Starts true, so paging works until setScrollable(false) is called.
     */
    private boolean scrollable = true;//不滑动的处理

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if(scrollable) {
            //没有任何子view时不处理触摸事件
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scrollable) {
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }

            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    //设置是否可滚动
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
