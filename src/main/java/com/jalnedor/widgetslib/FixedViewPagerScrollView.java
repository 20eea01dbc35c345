/*
 * ScrollView that leaves mostly horizontal drags to its children, such as a ViewPager, and
 * intercepts only the remaining moves through the normal ScrollView logic. It also forwards every
 * onScrollChanged call to an optional OnScrollChangedListener.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 描述： 解决垂直滚动与水平滚动同时出现冲突的ScrollView(当嵌入水平滚动容器时）
 */
public class FixedViewPagerScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;
    /**
     * 滚动坐标
     */
    private float downX = 0;
    private float downY = 0;

    public FixedViewPagerScrollView(Context context) {
        super(context);
    }

    public FixedViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedViewPagerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedViewPagerScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()){
            case MotionEvent
                    .ACTION_DOWN:{
                // The ACTION_DOWN point is the reference for every ACTION_MOVE until the next down
                // event.
                this.downX = x;
                this.downY = y;
                return super.onInterceptTouchEvent(ev);
            }
            case MotionEvent
                    .ACTION_MOVE:{
                float dx = x-this.downX;
                float dy = y-this.downY;
                // For example, dx 40 and dy 10 mean no interception, so the child keeps the
                // gesture. dx 10 and dy 40, or equal distances, fall through to ScrollView's own
                // check.
                if(Math.abs(dx)>Math.abs(dy)){
                    return false; //水平滑动不拦截
                }
                return super.onInterceptTouchEvent(ev); //允许垂直
            }
            default:{
                return super.onInterceptTouchEvent(ev);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the ScrollView updates, so the listener sees the new scroll position first
        // and then the previous one.
        if(this.scrollListener!=null){
            this.scrollListener.onScrollChange(l,t,oldl,oldt);
        }
    }

    /**
     * 设置滚动监听器
     * @param l 监听器
     */
    public void setOnScrollChangedListenerDelegate(OnScrollChangedListener l){
        // Replaces any earlier listener; null stops forwarding.
        this.scrollListener = l;
    }

    /**
     * 滚动监听器
     */
    public interface OnScrollChangedListener {
        /**
         * 滚动回调
         * @param x 当前滚动位置水平位移
         * @param y 当前滚动位置垂直位移
         * @param x_ 上一次滚动位置水平位移
         * @param y_ 上一次滚动位置垂直位移
         */
        void onScrollChange(int x,int y,int x_,int y_);
    }
}
