/*
 * ViewPager that reports through isTouching whether a finger is down, for AutoPageTabStrip auto
 * play. It also reports mostly vertical drags as unconsumed.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 描述： 解决滑动冲突的ViewPager
 */
public class CustomViewPager extends ViewPager implements AutoPageTabStrip.TouchLockable {

    private boolean touching = false;

    /**
     * 滚动坐标
     */
    private float downY = 0;
    private float downX = 0;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pager always handles the event first. Only the returned value is overridden
        // afterwards.
        boolean res = super.onTouchEvent(ev);
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Read through isTouching by AutoPageTabStrip. It is true between ACTION_DOWN and
                // ACTION_UP or ACTION_CANCEL.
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
                // Movement is measured from the ACTION_DOWN point. For example, dy 30 and dx 10
                // give diff 20, so false is returned. Equal distances keep the pager's result.
                float diff = abs_ud - abs_ol;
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
}
