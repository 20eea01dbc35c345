/*
 * One indicator view for AutoPageTabStrip. As a TabItem, it switches its inner indicator between
 * selected and unselected sizes, and it takes its background and sizes from a Style. setStyle
 * converts the Style sizes to pixels once, and setStatus applies those cached values.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnedor.widgetslib.util.DensityUtil;

/**
 * 描述：图片轮播导航控件的单个导航条目
 */
public class AutoTabView extends LinearLayout implements AutoPageTabStrip.TabItem {

    /**
     * Each constant holds a background drawable plus selected and unselected width and height.
     * These are run through DensityUtil.dp2px in setStyle.
     */
    public enum Style {
        rectangle(R.drawable.widgets_auto_page_tab_strip_indicator_style1, 16,2,16,2),
        rectangle_gold(R.drawable.widgets_auto_page_tab_strip_indicator_style3, 5,5,5,5),
        rectangle_dot(R.drawable.widgets_auto_page_tab_strip_indicator_style2,30,4,4,4);
        int resId; //背景
        int selectedWidth,selectedHeight; //选中尺寸
        int unSelectedWidth,unSelectedHeight; //非选中尺寸

        Style(int resId,int selectedWidth,int selectedHeight, int unSelectedWidth, int unSelectedHeight) {
            this.resId = resId;
            this.selectedWidth = selectedWidth;
            this.selectedHeight = selectedHeight;
            this.unSelectedWidth = unSelectedWidth;
            this.unSelectedHeight = unSelectedHeight;
        }
    }

    private Style style = Style.rectangle;

    private View indicator;
    /**
     * Cached results of setStyle. They are zero until setStyle runs, which is why the constructor
     * calls it.
     */
    int selectedWidthPx;
    int selectedHeightPx;
    int unSelectedWidthPx;
    int unSelectedHeightPx;

    public AutoTabView(Context context) {
        this(context, null);
    }

    public AutoTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widgets_layout_auto_page_tab_strip_indicator, this, true);
        indicator = findViewById(R.id.indicator);
        // Must run after findViewById, because applyBackground calls setBackgroundResource on
        // indicator.
        setStyle(Style.rectangle);
    }

    @Override
    public void setStatus(boolean isSelected) {
        // The selected flag changes the indicator's drawable state, which its background can react
        // to. Width and height are then swapped to the cached pixel sizes.
        indicator.setSelected(isSelected);
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        if(isSelected){
            lp.width = selectedWidthPx;
            lp.height = selectedHeightPx;
        }else{
            lp.width = unSelectedWidthPx;
            lp.height = unSelectedHeightPx;
        }
        indicator.setLayoutParams(lp);
    }

    /**
     * A style change does not resize the indicator until the next setStatus call.
     */
    public void setStyle(Style style){
        this.style = style;
        this.selectedWidthPx = DensityUtil.dp2px(getContext(),style.selectedWidth);
        this.selectedHeightPx = DensityUtil.dp2px(getContext(),style.selectedHeight);
        this.unSelectedWidthPx = DensityUtil.dp2px(getContext(),style.unSelectedWidth);
        this.unSelectedHeightPx = DensityUtil.dp2px(getContext(),style.unSelectedHeight);
        applyBackground();
    }

    private void applyBackground(){
        if(this.style==null){
            return;
        }
        this.indicator.setBackgroundResource(this.style.resId);
    }

    @Override
    public View getView() {
        // Returns this view itself, so the strip's container child is this TabItem and its
        // instanceof check in setCurrentPosition finds it.
        return this;
    }
}
