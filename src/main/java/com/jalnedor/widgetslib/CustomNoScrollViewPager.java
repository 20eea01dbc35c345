package com.jalnedor.widgetslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 描述： 可禁止滑动的自定义ViewPager
 */
public class CustomNoScrollViewPager extends ViewPager implements AutoPageTabStrip.TouchLockable {

    private boolean touching = false;

    /**
     * 滚动坐标
     */
    private float downY = 0;
    private float downX = 0;


    /**
     *  是否可以滑动，true为可以，false为不可以
     */
    private  boolean slideEnabled = true;

    public CustomNoScrollViewPager(Context context) {
        super(context);
    }

    public CustomNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setSlide(boolean bool) {
        slideEnabled = bool;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When sliding is enabled, the pager receives the event first. The result is
        // overridden only for mostly-vertical moves.
        if (!slideEnabled) {
            this.touching = false;
            return false;
        }
        boolean res = super.onTouchEvent(ev);
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // touching stays true from ACTION_DOWN to ACTION_UP or ACTION_CANCEL. AutoPageTabStrip reads it to
                // hold the current page.
                this.touching = true; //手指触下
                this.downY = ev.getY();
                this.downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.touching = false;
                break;
            case MotionEvent.ACTION_MOVE: //滚动
                float abs_ud = Math.abs(ev.getY() - downY);
                float abs_ol = Math.abs(ev.getX() - downX);
                float diff = abs_ud - abs_ol;
                // E.g. moved 30px vertically and 10px horizontally → not consumed, so parents can
                // take it.
                if(diff>0.0f) { //垂直方向移动较多
                    res = false; //不消费事件
                }
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // setSlide(false) makes this pager never intercept touches from its children.
        if (!slideEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
